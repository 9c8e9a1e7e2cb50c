/*
 * Shows the videos passed in under the "Media" extra in a three-column grid and compresses each
 * one into a new mp4 when the start button is tapped. Before compression starts, the top-bar
 * button reopens the media picker and replaces the list with its result. Starting removes the
 * top-bar buttons, locks the quality radio buttons and hides the start button. processedCount
 * rises once per video that is skipped, fails or succeeds. doOnBackPressed compares it with the
 * adapter's item count to block leaving while work is still running. adapter is lateinit and is
 * assigned only in initList, so nothing may touch it before init reaches that call.
 */
package com.image.video.compression.activity

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.image.video.compression.App
import com.image.video.compression.R
import com.image.video.compression.ViewIds
import com.image.video.compression.adapter.VideoAdapter
import com.image.video.compression.base.BaseActivity
import com.image.video.compression.data.FileUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.vincent.videocompressor.VideoCompress
import media.picker.util.MediaUtils
import org.jetbrains.anko.startActivity

class CompressVideoActivity : BaseActivity() {

    private lateinit var adapter: VideoAdapter
    private var processedCount = 0
    private val top_bar by lazy { findViewById<QMUITopBarLayout>(ViewIds.topBar)!! }
    private val recycler_video by lazy { findViewById<RecyclerView>(R.id.recycler_video)!! }
    private val ib_video_compression by lazy { findViewById<QMUIAlphaImageButton>(R.id.ib_video_compression)!! }
    private val rb_video_compression1 by lazy { findViewById<RadioButton>(R.id.rb_video_compression1)!! }
    private val rb_video_compression2 by lazy { findViewById<RadioButton>(R.id.rb_video_compression2)!! }

    companion object {
        fun start(context: Context?, media: ArrayList<MediaModel>) {
            context?.startActivity<CompressVideoActivity>("Media" to media)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_compress_video
    }

    override fun init() {
        // A missing or empty list closes the screen at once and returns before initList, so
        // adapter is never assigned on that path.
        val media = intent.getParcelableArrayListExtra<MediaModel>("Media")
        if (media == null || media.isEmpty()) {
            finish()
            return
        }
        top_bar.setTitle("视频压缩")
        top_bar.addLeftBackImageButton().setOnClickListener { doOnBackPressed() }
        // The picker is registered during init, before the activity starts; results are handed to
        // the adapter through adapter.setList.
        val launcher = registerForActivityResult(MediaPickerContract() ) {
            if (it.isPicker) {
                adapter.setList(it.data)
            }
        }
        top_bar.addRightTextButton("添加视频", R.id.top_bar_right_text).setOnClickListener {
            // The picker gets a copy of the adapter's current list (at most 50 videos), so the
            // picker cannot change the adapter's own list.
            launcher.launch(MediaPickerParameter()
                .video()
                .statusThemeDark()
                .pageColor(Color.BLACK)
                .max(50)
                .pickerData(ArrayList(adapter.data)))
        }
        initList(media)
    }

    private fun initList(list: ArrayList<MediaModel>) {
        adapter = VideoAdapter(list)
        recycler_video.run {
            layoutManager = GridLayoutManager(this@CompressVideoActivity, 3)
            (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
            adapter = this@CompressVideoActivity.adapter
        }
        ib_video_compression.setOnClickListener {
            if (adapter.itemCount <= 0) {
                showFailTip(top_bar, "请选择视频")
            } else {
                // Removing the right-hand views stops new videos from being added, and the
                // disabled radios fix the quality for the whole run. The hidden start button is
                // the flag that doOnBackPressed reads.
                top_bar.removeAllRightViews()
                rb_video_compression1.isEnabled = false
                rb_video_compression2.isEnabled = false
                ib_video_compression.visibility = View.GONE
                compressVideos()
            }
        }
    }

    private fun compressVideos() {
        adapter.enableEditMode()
        adapter.data.forEach {
            // The position is captured once, before compression starts, and every callback for
            // this item uses it.
            val itemPosition = adapter.getItemPosition(it)
            // Output files are named with the VID_COMPRESS prefix, so a file this screen has
            // already produced is skipped and counted as processed at once.
            if (it.path.contains("VID_COMPRESS")) {
                adapter.setItemTitle(it.path, "不能二次压缩哦~", itemPosition)
                processedCount++
            } else {
                val destPath = App.getContext().getSavePath() + "/VID_COMPRESS_${FileUtils.generateFileName()}.mp4"
                val listener = object : VideoCompress.CompressListener {
                    override fun onProgress(progress: Float) {
                        // The progress value is truncated, so 42.9 shows as 42%.
                        adapter.setItemTitle(it.path, "正在压缩${progress.toInt()}%", itemPosition)
                    }

                    override fun onFail() {
                        adapter.setItemTitle(it.path, "压缩失败！", itemPosition)
                        processedCount++
                    }

                    override fun onStart() {
                        adapter.setItemTitle(it.path, "准备压缩...", itemPosition)
                    }

                    // The new file is registered with the media store so other apps can see it.
                    // Only onFail and onSuccess raise the count; onStart and onProgress do not.
                    override fun onSuccess() {
                        adapter.setItemTitle(it.path, "压缩成功！", itemPosition)
                        MediaUtils.updateMediaStore(context, destPath)
                        processedCount++
                    }
                }
                // Low quality is used only when the first radio is checked; any other state means
                // high quality.
                if (rb_video_compression1.isChecked) {
                    VideoCompress.compressVideoLow(it.path, destPath, listener)
                } else {
                    VideoCompress.compressVideoHigh(it.path, destPath, listener)
                }
            }
        }
    }

    override fun doOnBackPressed() {
        // The start button is hidden once compression has begun
        if (processedCount < adapter.itemCount && ib_video_compression.visibility == View.GONE) {
            showFailTip(top_bar, "正在压缩，请稍后")
        } else {
            super.doOnBackPressed()
        }
    }
}
