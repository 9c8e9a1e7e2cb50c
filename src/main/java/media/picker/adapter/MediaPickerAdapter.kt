/*
 * Binds one grid cell of the media picker and edits the shared selectedData list when the user
 * taps it. Each bind shows the item's image, or an audio icon for type 3, plus a duration label
 * and a 1-based badge taken from the item's place in selectedData. The parameter flags choose one
 * of three ways to tap: a numbered badge or a checkbox overlay when needPreview is set (the image
 * then opens a preview), or a direct tap on the image. Every way keeps to the same rules. Removing
 * an item renumbers the items after it, a new item is added while the list is under max, and at
 * the limit max 1 swaps the old choice for the new one, while any other max calls onMaxSelected.
 */
package media.picker.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import common.util.DensityUtil
import media.picker.R

/**
 * 图片、视频选择器适配器
 */

class MediaPickerAdapter(
    parameter: MediaPickerParameter,
    listener: MediaSelectListener
) : BaseMediaAdapter(parameter, listener, R.layout.item_media_picker) {

    override fun convert(helper: BaseViewHolder, item: MediaModel) {
        // The adapter position is compared with playingPosition to pick the audio icon.
        val position = getItemPosition(item)
        val img = helper.getView<QMUIRadiusImageView2>(R.id.iv_media)
        if (item.type == 3) {
            // 音频
            if (parameter.audioIconColorRes != R.color.audio_icon_default) {
                img.setColorFilter(ContextCompat.getColor(context, parameter.audioIconColorRes))
            }
        } else {
            Glide.with(context)
                .load(item.path)
                .into(img)
        }
        // Only types 2 and 3 show a duration. Other types get empty text, so a recycled cell does
        // not keep an old duration.
        helper.setText(
            R.id.tv_duration, if (item.type == 2 || item.type == 3) {
                item.durationTransform
            } else {
                ""
            }
        )

        val checkBox = helper.getView<CheckBox>(R.id.cb_check)
        val checkView = helper.getView<View>(R.id.v_check)
        val numTv = helper.getView<TextView>(R.id.tv_num)
        val numCheckTv = helper.getView<TextView>(R.id.tv_num_check)
        val typeIc = helper.getView<ImageView>(R.id.iv_type)
        // Every selection view is hidden first because cells are recycled; the branches below show
        // only the views their mode uses.
        checkBox.visibility = View.GONE
        checkView.visibility = View.GONE
        checkBox.isChecked = selectedData.contains(item)
        numTv.visibility = View.GONE
        numCheckTv.visibility = View.GONE
        val index = selectedData.indexOf(item)
        //---------需要排序显示角标--------
        numTv.text = if (index < 0) "" else "${index + 1}"
        numCheckTv.text = if (index < 0) "" else "${index + 1}"
        // The badge background must be a GradientDrawable in the layout, or this cast throws. The
        // code gives it a 1dp stroke in numBorderColorRes.
        val drawable = numTv.background as GradientDrawable
        drawable.setStroke(
            DensityUtil.dp2px(context, 1),
            ContextCompat.getColor(context, parameter.numBorderColorRes)
        )
        numTv.background = drawable
        if (item.type == 3) {
            typeIc.visibility = View.VISIBLE
            // The playing icon is shown only on the cell whose position equals playingPosition.
            typeIc.setImageResource(if (playingPosition == position) R.drawable.ic_audio_playing else R.drawable.ic_audio)
        } else {
            typeIc.visibility = View.GONE
        }
        // ------------------------------
        if (parameter.needPreview) {
            // 点击预览
            img.setOnClickListener {
                listener.onPreview(img, item)
            }
            if (parameter.showNum) {
                numCheckTv.visibility = View.VISIBLE
                numCheckTv.setOnClickListener {
                    if (selectedData.contains(item)) {
                        // Removing an item moves every later item up by one place. With [A, B, C],
                        // removing A leaves B and C at indexes 0 and 1, and the loop refreshes
                        // their cells so they show 1 and 2. This cell's own text is cleared
                        // directly instead of being rebound.
                        val removedIndex = selectedData.indexOf(item)
                        selectedData.removeAt(removedIndex)
                        for (i in removedIndex until selectedData.size) {
                            notifyItemChanged(getItemPosition(selectedData.get(i)))
                        }
                        numCheckTv.text = ""
                    } else {
                        // After the add, the list size equals the new item's 1-based place, so it
                        // is used as the badge text.
                        if (selectedData.size < parameter.max) {
                            selectedData.add(item)
                        } else {
                            when (parameter.max) {
                                // With max 1 the list already holds one item, so index 0 is the
                                // old choice. Its cell is refreshed to show it as unselected.
                                1 -> {
                                    // 单选模式
                                    val previousPosition = getItemPosition(selectedData.get(0))
                                    selectedData.clear()
                                    selectedData.add(item)
                                    notifyItemChanged(previousPosition)
                                }
                                else -> {
                                    listener.onMaxSelected()
                                    return@setOnClickListener
                                }
                            }
                        }
                        // This text is set only after an add or a single-choice swap; the
                        // max-reached case returns before this line.
                        numCheckTv.text = "${selectedData.size}"
                    }
                }
            } else {
                checkBox.visibility = View.VISIBLE
                checkView.visibility = View.VISIBLE
                checkView.setOnClickListener {
                    if (selectedData.contains(item)) {
                        val removedIndex = selectedData.indexOf(item)
                        selectedData.removeAt(removedIndex)
                        for (i in removedIndex until selectedData.size) {
                            notifyItemChanged(getItemPosition(selectedData.get(i)))
                        }
                        checkBox.isChecked = false
                    } else {
                        if (selectedData.size < parameter.max) {
                            selectedData.add(item)
                        } else {
                            when (parameter.max) {
                                1 -> {
                                    // 单选模式
                                    val previousPosition = getItemPosition(selectedData.get(0))
                                    selectedData.clear()
                                    selectedData.add(item)
                                    notifyItemChanged(previousPosition)
                                }
                                else -> {
                                    listener.onMaxSelected()
                                    return@setOnClickListener
                                }
                            }
                        }
                        checkBox.isChecked = true
                    }
                }
            }
        } else {
            // 勾选栏
            if (parameter.showNum) {
                // In direct mode the numbered badge shows only on selected cells, while the
                // checkbox is shown on every cell when numbering is off.
                if (selectedData.contains(item)) {
                    numTv.visibility = View.VISIBLE
                } else {
                    numTv.visibility = View.GONE
                }
            } else {
                checkBox.visibility = View.VISIBLE
            }
            // 直接选择
            img.setOnClickListener {
                // The deselect path shifts and refreshes the later items the same way as the
                // preview modes, then hides this cell's badge.
                if (selectedData.contains(item)) {
                    val removedIndex = selectedData.indexOf(item)
                    selectedData.removeAt(removedIndex)
                    for (i in removedIndex until selectedData.size) {
                        notifyItemChanged(getItemPosition(selectedData.get(i)))
                    }
                    checkBox.isChecked = false
                    numTv.visibility = View.GONE
                } else {
                    if (selectedData.size < parameter.max) {
                        selectedData.add(item)
                        checkBox.isChecked = true
                        numTv.text = "${selectedData.size}"
                        // Without numbering, the checked checkbox is the only feedback, so the
                        // badge is left hidden.
                        if (!parameter.showNum) {
                            // 不显示序号，则完成勾选立即返回
                            return@setOnClickListener
                        }
                    } else {
                        when (parameter.max) {
                            1 -> {
                                // 单选模式
                                val previousPosition = getItemPosition(selectedData.get(0))
                                selectedData.clear()
                                selectedData.add(item)
                                notifyItemChanged(previousPosition)
                                checkBox.isChecked = true
                                numTv.text = "${selectedData.size}"
                                if (!parameter.showNum) {
                                    // 不显示序号，则完成勾选立即返回
                                    return@setOnClickListener
                                }
                            }
                            else -> {
                                listener.onMaxSelected()
                                // 提示框提示最大选择数
                                return@setOnClickListener
                            }
                        }
                    }
                    // This line is reached only when numbering is on, after an add or a
                    // single-choice swap.
                    numTv.visibility = View.VISIBLE
                }
            }
        }
    }
}
