/*
 * Runs a video editing screen with a filtered preview player, a seekable strip of frame
 * thumbnails, and panels for filters, stickers, text and freehand drawing. Stickers and drawing
 * are never written into the video while being edited; on apply each layer is rendered to a bitmap
 * and merged into the background of the v_mask view, which acts as the shared overlay store.
 * Export then runs in up to two stages: when a filter other than position 0 is chosen,
 * VideoComposer re-encodes the video first, and saveVideo then either overlays the stored mask PNG
 * with FFmpeg or copies the file as is. Pending drawing and stickers are always resolved through
 * the two confirm dialogs before export or a panel switch, so the mask is complete when it is
 * captured. A 100 ms Handler tick and the progressUpdating flag keep the thumbnail strip scrolled
 * to the playback position unless the user is dragging it.
 */
package com.image.video.compression.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.image.video.compression.App
import com.image.video.compression.R
import com.image.video.compression.ViewIds
import com.image.video.compression.adapter.ColorAdapter
import com.image.video.compression.adapter.FilterAdapter
import com.image.video.compression.adapter.FrameAdapter
import com.image.video.compression.adapter.TypefaceAdapter
import com.image.video.compression.data.BitmapUtils
import com.image.video.compression.data.FileUtils
import com.image.video.compression.data.VideoFrameExtractor
import com.image.video.compression.settings.BaseAdActivity
import com.image.video.compression.view.MyHorizontalScrollView
import com.marvhong.videoeffect.composer.VideoComposer
import com.marvhong.videoeffect.filter.FilterTypes
import com.marvhong.videoeffect.stickers.Sticker
import com.marvhong.videoeffect.stickers.StickerUtils
import com.marvhong.videoeffect.stickers.StickerView
import com.marvhong.videoeffect.stickers.TextInputDialog
import com.marvhong.videoeffect.stickers.TextSticker
import com.marvhong.videoeffect.view.GraffitiView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.xiao.nicevideoplayer.NiceVideoFilterPlayer
import com.xiao.nicevideoplayer.NiceUtil
import com.xiao.nicevideoplayer.NoneVideoPlayerController
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import kotlin.concurrent.thread
import media.picker.util.MediaUtils
import org.jetbrains.anko.startActivity

@SuppressLint("SetTextI18n")
class EditVideoActivity : BaseAdActivity() {
    /**
     * Starts the editor for one video; the path travels under the extra key "Media", which init
     * reads back, and a null context makes the call do nothing.
     */
    companion object Launcher {
        fun launch(context: Context?, media: String) {
            context?.startActivity<EditVideoActivity>("Media" to media)
        }
    }

    /**
     * Held so onDestroy can dispose the FFmpeg run if the activity goes away during an overlay
     * export.
     */
    private var ffmpegSubscriber: RxFFmpegSubscriber? = null
    /**
     * Read only by saveVideo: with no overlay, a source equal to path while this is false is
     * treated as unchanged and not exported.
     */
    private var edited = false
    /**
     * Source video path from the launch intent; set in init before any panel setup reads it.
     */
    private lateinit var path: String
    /**
     * Last non-zero player volume, restored when the voice button is tapped after muting.
     */
    private var volume = 0
    private var composer: VideoComposer? = null
    private lateinit var filterAdapter: FilterAdapter
    private lateinit var stickerAdapter: FrameAdapter
    private lateinit var typefaceAdapter: TypefaceAdapter
    private lateinit var colorAdapter: ColorAdapter
    private lateinit var colorGraffitiAdapter: ColorAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_video_edit
    }

    /**
     * Posting to the back button's queue runs the export flow on the main thread once pending view
     * work is done. Playback is paused so the preview does not run under the dialogs. Drawing is
     * confirmed before stickers, and both finish before the loading dialog shows, so any layer the
     * user applies is already in v_mask when saveVideo captures it. Filter position 0 skips
     * re-encoding and saves from the original path; any other position re-encodes with the filter
     * first.
     */
    override fun onProceed() {
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_back).post {
            val playing = findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).isPlaying
            if (playing || findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).isBufferingPlaying()) {
                findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).pause()
            }
            confirmGraffitiBeforeLeave {
                confirmStickerBeforeLeave {
                    showNonCancelableLoading("正在导出")
                    if (filterAdapter.getSelectedPosition() == 0) {
                        saveVideo(path)
                    } else {
                        applyFilterExport()
                    }
                }
            }
        }
    }

    /**
     * Reads the path, wires the toolbar and player, then builds every panel. The player is set up
     * with setUpStart before setupVolumeControl, which reads the player's current volume.
     */
    override fun init() {
        path = intent.getStringExtra("Media") ?: ""
        // An empty path closes the screen; the return is needed so no setup runs without a source
        // video.
        if (path.isEmpty()) {
            finish()
            return
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_back).setOnClickListener { onBackPressed() }
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_save).setOnClickListener { checkLoginAndVip() }

        findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).setController(createPlayerController())
        findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).setUpStart(path)
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_play).setOnClickListener {
            if (findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).isPlaying || findViewById<NiceVideoFilterPlayer>(
                    ViewIds.video_filter_player
                ).isBufferingPlaying()
            ) {
                findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).pause()
            } else {
                findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).restart()
            }
        }

        setupVolumeControl()
        setupFrameStrip()
        setupFilterPanel()
        setupStickerPanel()
        setupTextPanel()
        setupGraffitiPanel()

        findViewById<FrameLayout>(ViewIds.fl_banner).let {
            showBannerAd(it)
        }
    }

    /**
     * The when stops at its first match, so only one open panel slides down per call, checked in
     * the order filter, frame, sticker, text, drawing.
     */
    override fun hidePanels() {
        when {
            findViewById<ConstraintLayout>(ViewIds.cl_filter).visibility == View.VISIBLE -> {
                slideDown(findViewById(ViewIds.cl_filter))
            }

            findViewById<ConstraintLayout>(ViewIds.cl_frame).visibility == View.VISIBLE -> {
                slideDown(findViewById(ViewIds.cl_frame))
            }

            findViewById<ConstraintLayout>(ViewIds.cl_sticker).visibility == View.VISIBLE -> {
                slideDown(findViewById(ViewIds.cl_sticker))
            }

            findViewById<ConstraintLayout>(ViewIds.cl_text).visibility == View.VISIBLE -> {
                slideDown(findViewById(ViewIds.cl_text))
            }

            findViewById<ConstraintLayout>(ViewIds.cl_graffiti).visibility == View.VISIBLE -> {
                slideDown(findViewById(ViewIds.cl_graffiti))
            }
        }
        super.hidePanels()
    }

    /**
     * Opening the drawing panel first resolves stickers, so the two layers are never edited at
     * once. Making graffiti_view visible marks a drawing as pending, which
     * confirmGraffitiBeforeLeave checks. Close and done only hide the panel and leave the drawing
     * view visible, so a later export or panel switch still asks about it.
     */
    private fun setupGraffitiPanel() {
        findViewById<QMUIAlphaTextView>(ViewIds.qtv_graffiti).setOnClickListener {
            confirmStickerBeforeLeave {
                slideUp(findViewById(ViewIds.cl_graffiti))
                findViewById<GraffitiView>(ViewIds.graffiti_view).visibility = View.VISIBLE
            }
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_graffiti_close).setOnClickListener { slideDown(findViewById(ViewIds.cl_graffiti)) }
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_graffiti_done).setOnClickListener { slideDown(findViewById(ViewIds.cl_graffiti)) }
        colorGraffitiAdapter = ColorAdapter(buildColorPalette())
        colorGraffitiAdapter.setOnItemClickListener { _, _, position ->
            if (colorGraffitiAdapter.setSelectedPosition(position)) {
                findViewById<GraffitiView>(ViewIds.graffiti_view).setColor(
                    colorGraffitiAdapter.getSelectedItem()
                )
            }
        }
        findViewById<RecyclerView>(ViewIds.recycler_color_graffiti).run {
            layoutManager = LinearLayoutManager(this@EditVideoActivity, LinearLayoutManager.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = colorGraffitiAdapter
        }

        // The eraser toggle flips the view's mode, then moves the size bar to the width of the
        // active mode. The bar stores width minus 5, so an eraser width of 20 shows as progress 15
        // and progress 0 means width 5.
        findViewById<QMUIAlphaTextView>(ViewIds.qtv_eraser).setOnClickListener {
            it.isSelected = !it.isSelected
            findViewById<GraffitiView>(ViewIds.graffiti_view).setEraser(
                findViewById<QMUIAlphaTextView>(ViewIds.qtv_eraser).isSelected
            )
            findViewById<SeekBar>(ViewIds.sb_size).progress =
                ((if (findViewById<GraffitiView>(ViewIds.graffiti_view).isEraser()) findViewById<GraffitiView>(
                    ViewIds.graffiti_view
                ).eraserWidth else findViewById<GraffitiView>(
                    ViewIds.graffiti_view
                ).graffitiWidth) - 5).toInt()
        }

        findViewById<SeekBar>(ViewIds.sb_size).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // The width is applied only when the finger is released, to whichever mode is active,
            // as progress plus 5; progress 15 gives width 20.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (findViewById<GraffitiView>(ViewIds.graffiti_view).isEraser()) findViewById<GraffitiView>(ViewIds.graffiti_view).eraserWidth =
                    findViewById<SeekBar>(
                        ViewIds.sb_size
                    ).progress + 5f
                else findViewById<GraffitiView>(
                    ViewIds.graffiti_view
                ).graffitiWidth =
                    findViewById<SeekBar>(ViewIds.sb_size).progress + 5f
            }
        })
    }

    private fun confirmStickerBeforeLeave(onComplete: () -> Unit) {
        // When isEmpty() is false the stickers carry pending changes, so the user must apply or
        // discard them first. Locking during apply keeps the sticker view from changing while
        // createBitmap() builds the mask bitmap.
        if (!findViewById<StickerView>(ViewIds.sticker_view).isEmpty()) {
            QMUIDialog.MessageDialogBuilder(this@EditVideoActivity).run {
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                setMessage("是否应用当前修改")
                addAction("不应用") { dialog, _ ->
                    dialog.dismiss()
                    // Discarding removes the stickers without touching v_mask, so nothing from
                    // them reaches the export.
                    findViewById<StickerView>(ViewIds.sticker_view).removeAllStickers()
                    onComplete()
                }
                addAction("应用") { dialog, _ ->
                    dialog.dismiss()
                    findViewById<StickerView>(ViewIds.sticker_view).setLocked(true)
                    val mask = findViewById<StickerView>(ViewIds.sticker_view).createBitmap()
                    applyMaskBitmap(mask)
                    // Clearing after the merge leaves isEmpty() true, so the next call goes
                    // straight to onComplete instead of merging the same stickers twice.
                    findViewById<StickerView>(ViewIds.sticker_view).removeAllStickers()
                    findViewById<StickerView>(ViewIds.sticker_view).setLocked(false)
                    onComplete()
                }
                show()
            }
        } else {
            onComplete()
        }

    }

    /**
     * Visibility of graffiti_view is the pending flag: a hidden view means nothing to confirm, and
     * both dialog actions set it back to GONE so the flow is not repeated.
     */
    private fun confirmGraffitiBeforeLeave(onComplete: () -> Unit) {
        if (findViewById<GraffitiView>(ViewIds.graffiti_view).visibility != View.VISIBLE) {
            onComplete()
            return
        }
        QMUIDialog.MessageDialogBuilder(this@EditVideoActivity).run {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            setMessage("是否应用当前涂鸦")
            addAction("不应用") { dialog, _ ->
                dialog.dismiss()
                // Discard path: the strokes are cleared without merging, so v_mask stays as it
                // was.
                findViewById<GraffitiView>(ViewIds.graffiti_view).clear()
                findViewById<GraffitiView>(ViewIds.graffiti_view).visibility = View.GONE
                onComplete()
            }
            addAction("应用") { dialog, _ ->
                dialog.dismiss()
                // The mask is copied out of the view's paint bitmap before clear() is called, so
                // clearing the view does not wipe the bitmap that was merged.
                val mask = Bitmap.createBitmap(findViewById<GraffitiView>(ViewIds.graffiti_view).paintBit)
                applyMaskBitmap(mask)
                findViewById<GraffitiView>(ViewIds.graffiti_view).clear()
                findViewById<GraffitiView>(ViewIds.graffiti_view).visibility = View.GONE
                onComplete()
            }
            show()
        }
    }

    /**
     * Tints the mute or voice icon to match the starting volume. When the player starts silent,
     * the remembered volume becomes half the maximum so unmuting still gives sound; a maximum of
     * 15 gives 7.
     */
    private fun setupVolumeControl() {
        val color =
            ContextCompat.getColor(this@EditVideoActivity, R.color.colorPrimary)
        volume = findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).getVolume()
        if (volume == 0) {
            volume = findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).maxVolume / 2
            setIconTint(findViewById(ViewIds.qtv_mute), R.mipmap.ic_mute, color)
        } else
            setIconTint(findViewById(ViewIds.qtv_voice), R.mipmap.ic_voice, color)
        // Mute stores the current level before zeroing it, and does nothing when already silent so
        // a stored level is not overwritten with 0.
        findViewById<QMUIAlphaTextView>(ViewIds.qtv_mute).setOnClickListener {
            val currentVolume = findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).getVolume()
            if (currentVolume != 0) {
                volume = currentVolume
                findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).setVolume(0)
                setIconTint(findViewById(ViewIds.qtv_mute), R.mipmap.ic_mute, color)
                setIconTint(findViewById(ViewIds.qtv_voice), R.mipmap.ic_voice, Color.WHITE)
            }
        }
        // Restores the stored level only when the player is not already at it.
        findViewById<QMUIAlphaTextView>(ViewIds.qtv_voice).setOnClickListener {
            if (findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).getVolume() != volume) {
                findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).setVolume(volume)
                setIconTint(findViewById(ViewIds.qtv_mute), R.mipmap.ic_mute, Color.WHITE)
                setIconTint(findViewById(ViewIds.qtv_voice), R.mipmap.ic_voice, color)
            }
        }
    }

    /**
     * The strip maps 50 dp to one second of video. While the user scrolls, progressUpdating is
     * false so the playback tick stops moving the strip; once the scroll goes idle, the offset is
     * turned into a seek position and the tick resumes.
     */
    private fun setupFrameStrip() {
        findViewById<MyHorizontalScrollView>(ViewIds.hsv_beautify).setScrollViewListener(object : MyHorizontalScrollView.ScrollViewListener {
            override fun onScrollChanged(scrollType: MyHorizontalScrollView.ScrollType?, dx: Int) {
                progressUpdating = when (scrollType) {
                    MyHorizontalScrollView.ScrollType.IDLE -> {
                        // Offset in pixels divided by the pixel width of 50 dp, times 1000, gives
                        // milliseconds; with 50 dp = 150 px, dx 300 seeks to 2000 ms.
                        val seek = (dx * 1.0 / QMUIDisplayHelper.dp2px(this@EditVideoActivity, 50) * 1000).toLong()
                        findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).seekTo(seek)
                        findViewById<TextView>(ViewIds.tv_time).text =
                            (NiceUtil.formatTime(seek) + "/" + NiceUtil.formatTime(findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).getDuration()))
                        true
                    }

                    else -> false
                }
            }
        })
        // Right padding of half the screen width gives the strip room to scroll its last
        // thumbnails toward the middle of the screen.
        findViewById<LinearLayout>(ViewIds.ll_beautify_frame).setPadding(
            0,
            0,
            QMUIDisplayHelper.getScreenWidth(this@EditVideoActivity) / 2,
            0
        )
        // Each extracted frame is posted to the strip's view queue, so thumbnails are added on the
        // UI thread in the order they arrive.
        VideoFrameExtractor.INSTANCE.extractFrames(path) {
            findViewById<LinearLayout>(ViewIds.ll_beautify_frame).post {
                addFrameThumbnail(it)
            }
        }
    }

    /**
     * Controller that only reacts to player state: it swaps the play/pause icon, starts or stops
     * the strip tick, and resizes the preview once the video size is known.
     */
    private fun createPlayerController(): NoneVideoPlayerController {
        return object : NoneVideoPlayerController(this@EditVideoActivity) {
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    NiceVideoFilterPlayer.STATE_ERROR, NiceVideoFilterPlayer.STATE_COMPLETED -> {
                        this@EditVideoActivity.findViewById<QMUIAlphaImageButton>(ViewIds.qib_play).setImageResource(R.mipmap.ic_play)
                        // On error or completion both the strip tick and the controller's update
                        // timer stop, so neither keeps reading a finished player.
                        progressHandler.removeMessages(0)
                        cancelUpdateProgressTimer()
                    }

                    // The update timer starts once the player is prepared.
                    NiceVideoFilterPlayer.STATE_PREPARED -> startUpdateProgressTimer()
                    NiceVideoFilterPlayer.STATE_PLAYING, NiceVideoFilterPlayer.STATE_BUFFERING_PLAYING -> {
                        this@EditVideoActivity.findViewById<QMUIAlphaImageButton>(ViewIds.qib_play).setImageResource(R.mipmap.ic_pause)
                        // Any queued tick is removed before sending a new one, so repeated playing
                        // states never leave two tick chains running.
                        progressHandler.removeMessages(0)
                        progressHandler.sendTick()
                    }

                    NiceVideoFilterPlayer.STATE_PAUSED, NiceVideoFilterPlayer.STATE_BUFFERING_PAUSED -> {
                        this@EditVideoActivity.findViewById<QMUIAlphaImageButton>(ViewIds.qib_play).setImageResource(R.mipmap.ic_play)
                        progressHandler.removeMessages(0)
                    }

                    NiceVideoFilterPlayer.STATE_VIDEO_SIZE -> {
                        // Fit the preview area to the video's aspect ratio
                        val layout = this@EditVideoActivity.findViewById<FrameLayout>(ViewIds.fl_beautify)
                        val layoutParams = layout.layoutParams
                        val player = this@EditVideoActivity.findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player)
                        val ratio = player.getVideoWidth().toFloat() / player.getVideoHeight()
                        // A video wider than the area fills the width: a 1920x1080 video (ratio
                        // 1.78) in a 1080x1200 area becomes 1080x607. Otherwise it fills the
                        // height: 1080x1920 (ratio 0.5625) in the same area becomes 675x1200.
                        if (ratio > layout.width.toFloat() / layout.height) {
                            layoutParams.width = layout.width
                            layoutParams.height = (layout.width / ratio).toInt()
                        } else {
                            layoutParams.width = (ratio * layout.height).toInt()
                            layoutParams.height = layout.height
                        }
                        layout.layoutParams = layoutParams
                    }
                }
            }

            /**
             * Writes the position and duration as current/total in the time label.
             */
            override fun updateProgress() {
                this@EditVideoActivity.findViewById<TextView>(ViewIds.tv_time).text =
                    (NiceUtil.formatTime(mNiceVideoPlayer.getCurrentPosition()) + "/" + NiceUtil.formatTime(mNiceVideoPlayer.getDuration()))
            }
        }
    }

    /**
     * Panels enter from the bottom over 200 ms, and slideDown sends them back the same way.
     */
    private fun slideUp(view: View) {
        QMUIViewHelper.slideIn(view, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
    }

    private fun slideDown(view: View) {
        QMUIViewHelper.slideOut(view, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
    }

    /**
     * Opening the text panel first resolves a pending drawing. New text takes the selected colour
     * and typeface, and an opacity of progress * 2 + 55, so progress 0 gives alpha 55 and progress
     * 100 gives 255.
     */
    private fun setupTextPanel() {
        findViewById<QMUIAlphaTextView>(ViewIds.qtv_text).setOnClickListener {
            confirmGraffitiBeforeLeave {
                slideUp(findViewById(ViewIds.cl_text))
            }
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_text_close).setOnClickListener { slideDown(findViewById(ViewIds.cl_text)) }
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_text_done).setOnClickListener { slideDown(findViewById(ViewIds.cl_text)) }
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_add_text).setOnClickListener {
            val dialog = TextInputDialog(this@EditVideoActivity)
            dialog.setOnConfirmListener(object : TextInputDialog.OnConfirmListener {
                override fun onConfirm(dialog: TextInputDialog) {
                    val inputText = dialog.getText()
                    // Empty input shows a toast and returns before dismiss, so the dialog stays
                    // open for another try.
                    if (dialog.getText().isNullOrEmpty()) {
                        Toast.makeText(
                            this@EditVideoActivity,
                            "请输入文字",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    dialog.dismiss()
                    StickerUtils.addTextSticker(
                        findViewById<StickerView>(ViewIds.sticker_view),
                        inputText,
                        colorAdapter.getSelectedItem(),
                        typefaceAdapter.getSelectedItem(),
                        findViewById<SeekBar>(ViewIds.sb_opacity).progress * 2 + 55
                    )
                }

            })
            dialog.show()
        }

        typefaceAdapter = TypefaceAdapter()
        typefaceAdapter.setOnItemClickListener { _, _, position ->
            if (typefaceAdapter.setSelectedPosition(position)) {
                val currentSticker = findViewById<StickerView>(ViewIds.sticker_view).getCurrentSticker()
                // Only text stickers accept typeface and colour changes. Other stickers
                // ignore the selection, while the adapter still moves its highlight.
                if (currentSticker is TextSticker) {
                    currentSticker.setTypeface(typefaceAdapter.getItem(position))
                    currentSticker.resizeText()
                    findViewById<StickerView>(ViewIds.sticker_view).invalidate()
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.recycler_typeface).run {
            layoutManager =
                LinearLayoutManager(this@EditVideoActivity, LinearLayoutManager.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = typefaceAdapter
        }

        colorAdapter = ColorAdapter(buildColorPalette())
        colorAdapter.setOnItemClickListener { _, _, position ->
            if (colorAdapter.setSelectedPosition(position)) {
                val currentSticker = findViewById<StickerView>(ViewIds.sticker_view).getCurrentSticker()
                if (currentSticker is TextSticker) {
                    currentSticker.setTextColor(colorAdapter.getItem(position))
                    findViewById<StickerView>(ViewIds.sticker_view).invalidate()
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.recycler_color).run {
            layoutManager =
                LinearLayoutManager(this@EditVideoActivity, LinearLayoutManager.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = colorAdapter
        }
        // Selecting a text sticker loads its typeface, colour and alpha back into the controls.
        // The opacity bar inverts the alpha mapping with integer division: alpha 255 gives
        // progress 100, and alpha 56 gives progress 0.
        findViewById<StickerView>(ViewIds.sticker_view).setOnCheckStickerListener(object :
            StickerView.OnCheckStickerListener {
            override fun onCheck(sticker: Sticker?) {
                if (sticker is TextSticker) {
                    typefaceAdapter.setSelectedPosition(typefaceAdapter.getItemPosition(sticker.getTypeface()))
                    colorAdapter.setSelectedPosition(colorAdapter.getItemPosition(sticker.getTextColor()))
                    findViewById<SeekBar>(ViewIds.sb_opacity).progress = (sticker.getAlpha() - 55) / 2
                }
            }
        })
        findViewById<SeekBar>(ViewIds.sb_opacity).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // The label shows the alpha that progress maps to, updating during the drag, while the
            // sticker changes only on release.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(ViewIds.tv_opacity_v).text = (progress * 2 + 55).toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val currentSticker = findViewById<StickerView>(ViewIds.sticker_view).getCurrentSticker()
                if (currentSticker is TextSticker) {
                    currentSticker.setAlpha(findViewById<SeekBar>(ViewIds.sb_opacity).progress * 2 + 55)
                    findViewById<StickerView>(ViewIds.sticker_view).invalidate()
                }
            }
        })
        // Typefaces load from the "typeface" asset folder on a background thread, with
        // Typeface.DEFAULT first so index 0 is always the system font. A null asset listing leaves
        // only the default. The finished list is handed to the adapter on the UI thread.
        thread {
            val list = java.util.ArrayList<Typeface>()
            list.add(Typeface.DEFAULT)
            val fileNames = assets.list("typeface")
            fileNames?.forEach {
                list.add(Typeface.createFromAsset(assets, "typeface/$it"))
            }
            runOnUiThread { typefaceAdapter.setList(list) }
        }
    }

    /**
     * Opening the sticker panel first resolves a pending drawing. Each tap on the four-column grid
     * adds a new drawable sticker; this adapter keeps no selection.
     */
    private fun setupStickerPanel() {
        findViewById<QMUIAlphaTextView>(ViewIds.qtv_sticker).setOnClickListener {
            confirmGraffitiBeforeLeave {
                slideUp(findViewById(ViewIds.cl_sticker))
            }
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_sticker_close).setOnClickListener { slideDown(findViewById(ViewIds.cl_sticker)) }
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_sticker_done).setOnClickListener { slideDown(findViewById(ViewIds.cl_sticker)) }
        stickerAdapter = FrameAdapter()
        stickerAdapter.setOnItemClickListener { _, _, position ->
            StickerUtils.addDrawableSticker(
                findViewById<StickerView>(ViewIds.sticker_view),
                stickerAdapter.getItem(position)
            )
        }
        findViewById<RecyclerView>(ViewIds.recycler_sticker).run {
            layoutManager = GridLayoutManager(this@EditVideoActivity, 4)
            adapter = stickerAdapter
        }
    }

    /**
     * The filter panel opens without any confirm step, since a filter only changes the player. A
     * new filter is built and set only when setSelectedPosition reports a change; export later
     * reads the same choice through getComproserParams and filterAdapter.
     */
    private fun setupFilterPanel() {
        findViewById<QMUIAlphaTextView>(ViewIds.qtv_filter).setOnClickListener { slideUp(findViewById(ViewIds.cl_filter)) }
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_filter_close).setOnClickListener { slideDown(findViewById(ViewIds.cl_filter)) }
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_filter_done).setOnClickListener { slideDown(findViewById(ViewIds.cl_filter)) }
        filterAdapter =
            FilterAdapter(ContextCompat.getColor(this@EditVideoActivity, R.color.colorPrimary))
        filterAdapter.setOnItemClickListener { _, _, position ->
            if (filterAdapter.setSelectedPosition(position)) {
                val filter = filterAdapter.getItem(position)
                findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).setFilter(
                    FilterTypes.createFilter(filter.filterType)
                )
            }
        }
        findViewById<RecyclerView>(ViewIds.recycler_filter).run {
            layoutManager = LinearLayoutManager(this@EditVideoActivity, LinearLayoutManager.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = filterAdapter
        }
    }

    /**
     * Inflates one thumbnail into the strip without attaching it, then adds it last. The label
     * counts thumbnails already present plus one, in seconds, so the first reads 1 s and the fifth
     * 5 s.
     */
    private fun addFrameThumbnail(bitmap: Bitmap) {
        val thumbnailView = LayoutInflater.from(this@EditVideoActivity)
            .inflate(
                R.layout.item_video_frame,
                findViewById<LinearLayout>(ViewIds.ll_beautify_frame),
                false
            )
        thumbnailView.findViewById<ImageView>(ViewIds.iv_item)
            .setImageBitmap(bitmap)
        val duration =
            (findViewById<LinearLayout>(ViewIds.ll_beautify_frame).childCount + 1) * 1000L
        thumbnailView.findViewById<TextView>(ViewIds.tv_item).text =
            MediaUtils.formatDuration(duration)
        findViewById<LinearLayout>(ViewIds.ll_beautify_frame).addView(thumbnailView)
    }

    /**
     * True except while the user is scrolling the strip; set by the scroll listener and read by
     * each tick.
     */
    private var progressUpdating = true

    private val progressHandler = object : Handler(Looper.getMainLooper()) {
        fun sendTick() {
            sendEmptyMessageDelayed(0, 100)
        }

        override fun handleMessage(msg: Message) {
            if (progressUpdating) {
                // Playback position in seconds times the pixel width of 50 dp gives the scroll
                // offset; 2500 ms with 50 dp = 150 px scrolls to 375 px.
                val x = findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).getCurrentPosition()/1000.0 * QMUIDisplayHelper.dp2px(context, 50)
                findViewById<MyHorizontalScrollView>(ViewIds.hsv_beautify).smoothScrollTo(x.toInt(), 0)
            }
            // The tick reschedules itself every 100 ms while the player reports playing, or playing
            // while buffering. It stops on its own once neither holds, and the controller removes
            // pending ticks on pause, error and completion.
            if (findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).isPlaying || findViewById<NiceVideoFilterPlayer>(
                    ViewIds.video_filter_player
                ).isBufferingPlaying()
            ) sendTick()
        }
    }

    /**
     * Builds the overlay image for FFmpeg from the v_frame and v_mask backgrounds. When both hold
     * bitmaps they are merged at video size; when only one does, that one is used. The result is
     * scaled to the exact video width and height, so a 1080x608 mask on a 1920x1080 video is
     * scaled about 1.78 on both axes, then saved as a PNG. Null means there is no overlay to
     * apply.
     */
    private fun captureFrameBitmap(): String? {
        var mask = findViewById<View>(ViewIds.v_frame).background.let { if (it is BitmapDrawable) it.bitmap else null }
        if (findViewById<View>(ViewIds.v_mask).background is BitmapDrawable) {
            val maskBitmap = (findViewById<View>(ViewIds.v_mask).background as BitmapDrawable).bitmap
            mask = if (mask != null) BitmapUtils.mergeBitmaps(
                mask,
                maskBitmap,
                findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).getVideoWidth(),
                findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).getVideoHeight()
            ) else maskBitmap
        }
        if (mask != null) {
            val matrix = Matrix().apply {
                postScale(
                    1f * findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).getVideoWidth() / mask.width,
                    1f * findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).getVideoHeight() / mask.height
                )
            }
            val scaledBitmap = Bitmap.createBitmap(mask, 0, 0, mask.width, mask.height, matrix, true)
            return BitmapUtils.saveAsPng(this@EditVideoActivity, scaledBitmap, App.getContext().getImageDir())
        }
        return null
    }

    /**
     * Overlays build up: each applied layer is merged onto the existing mask at video size, and
     * the first one becomes the mask as is.
     */
    private fun applyMaskBitmap(bitmap: Bitmap) {
        if (findViewById<View>(ViewIds.v_mask).background is BitmapDrawable) {
            val drawable = findViewById<View>(ViewIds.v_mask).background as BitmapDrawable
            findViewById<View>(ViewIds.v_mask).background = BitmapDrawable(
                resources,
                BitmapUtils.mergeBitmaps(
                    drawable.bitmap,
                    bitmap,
                    findViewById<NiceVideoFilterPlayer>(
                        ViewIds.video_filter_player
                    ).getVideoWidth(),
                    findViewById<NiceVideoFilterPlayer>(
                        ViewIds.video_filter_player
                    ).getVideoHeight()
                )
            )
        } else {
            findViewById<View>(ViewIds.v_mask).background = BitmapDrawable(resources, bitmap)
        }
    }

    /**
     * Called on the main thread from onProceed, and from the composer listener after a filter
     * export; UI work is therefore posted with runOnUiThread. With no overlay, a changed source is
     * copied out, which includes a filtered file since its path differs from path.
     */
    private fun saveVideo(videoPath: String) {
        val overlayPath = captureFrameBitmap()
        if (overlayPath.isNullOrEmpty()) {
            if (videoPath == path && !edited) {
                runOnUiThread {
                    dismissLoadingDialog()
                    showFailTip(findViewById(ViewIds.qib_back), "未修改视频，无需导出")
                }
            } else exportVideo(videoPath)
        } else
            runOnUiThread {
                exportWithOverlay(videoPath, overlayPath)
            }
    }

    private fun applyFilterExport() {
        // Params come from the player, so they carry the filter now shown; the output goes to a
        // new uniquely named mp4 in the video folder.
        val params = findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).getComproserParams()
        params.destPath = App.getContext().getVideoDir() + "/" + FileUtils.generateFileName() + ".mp4"
        VideoComposer(params).run {
            setListener(object : VideoComposer.Listener {
                override fun onProgress(process: Double) {
                    System.out.println("doFilter---onProgress: $process")
                }

                // Completion chains into saveVideo with the filtered file as the source, so
                // overlays are applied on top of the filtered video.
                override fun onCompleted() {
                    System.out.println("doFilter---onCompleted")
                    saveVideo(params.destPath)
                }

                override fun onFailed(ex: Exception) {
                    println("doFilter---onFailed()")
                    runOnUiThread {
                        dismissLoadingDialog()
                        // The partial output is deleted so a failed run leaves no unplayable file
                        // in the video folder.
                        FileUtils.deleteFile(params.destPath)
                        showSuccessTip(findViewById(ViewIds.qib_back), "保存失败！视频格式不支持或被处理过")
                    }
                }

            })
            start()
            // The composer is kept so onDestroy can call cancel() on it if the activity goes away
            // mid-export.
            composer = this
        }
    }

    /**
     * Runs FFmpeg with the video as input 0 and the PNG as input 1. The plain overlay filter draws
     * input 1 onto input 0 from the top-left corner, and since the PNG was scaled to the video
     * size it covers the whole frame. Output goes to a new mp4 in the video folder.
     */
    private fun exportWithOverlay(
        videoPath: String,
        overlayPath: String?
    ) {
        val outputPath = App.getContext().getVideoDir() + "/" + FileUtils.generateFileName() + ".mp4"
        val command = RxFFmpegCommandList().apply {
            append("-i")
            append(videoPath)
            append("-i")
            append(overlayPath)
            append("-filter_complex")
            append("overlay")
            append(outputPath)
        }

        ffmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onError(message: String?) {
                System.out.println("beauty-onError")
                dismissLoadingDialog()
                showSuccessTip(findViewById(ViewIds.qib_back), "导出失败，可能视频被处理过或格式支持")
            }

            override fun onCancel() {
                System.out.println("beauty-onCancel")
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                System.out.println("beauty-onProgress: ${progress}")
            }

            // On success the new file is registered with the media store, RESULT_OK is set for the
            // caller, and the screen closes.
            override fun onFinish() {
                System.out.println("beauty-onFinish")
                dismissLoadingDialog()
                Toast.makeText(this@EditVideoActivity, "导出成功", Toast.LENGTH_SHORT).show()
                MediaUtils.updateMediaStore(context, outputPath)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        RxFFmpegInvoke.getInstance().runCommandRxJava(command.build()).subscribe(ffmpegSubscriber!!)
    }

    private fun exportVideo(sourcePath: String) {
        // This copies the unchanged file to a new name, then passes it to MediaUtils.updateMediaStore with the
        // resulting path, as the overlay path does with its output.
        val path = App.getContext().getVideoDir() + "/" + FileUtils.generateFileName() + ".mp4"
        FileUtils.copyFile(sourcePath, path)
        MediaUtils.updateMediaStore(this@EditVideoActivity, path)
        runOnUiThread {
            dismissLoadingDialog()
            Toast.makeText(this@EditVideoActivity, "导出成功", Toast.LENGTH_SHORT).show()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Builds a new list of 21 colours, black and white first, so the text and drawing adapters
     * each hold their own list.
     */
    private fun buildColorPalette(): ArrayList<Int> {
        val colors = ArrayList<Int>()
        colors.apply {
            add(Color.BLACK)
            add(Color.WHITE)
            add(Color.parseColor("#f44336"))
            add(Color.parseColor("#e91e63"))
            add(Color.parseColor("#9c27b0"))
            add(Color.parseColor("#673ab7"))
            add(Color.parseColor("#3f51b5"))
            add(Color.parseColor("#2196f3"))
            add(Color.parseColor("#03a9f4"))
            add(Color.parseColor("#00bcd4"))
            add(Color.parseColor("#009688"))
            add(Color.parseColor("#4caf50"))
            add(Color.parseColor("#8bc34a"))
            add(Color.parseColor("#cddc39"))
            add(Color.parseColor("#ffeb3b"))
            add(Color.parseColor("#ffc107"))
            add(Color.parseColor("#ff9800"))
            add(Color.parseColor("#ff5722"))
            add(Color.parseColor("#795548"))
            add(Color.parseColor("#9e9e9e"))
            add(Color.parseColor("#607d8b"))
        }
        return colors
    }

    /**
     * setCompoundDrawables uses the bounds as already set, so bounds are set to the drawable's
     * minimum size first; the tinted icon goes above the text, which takes the same colour.
     */
    private fun setIconTint(view: TextView, drawableRes: Int, color: Int) {
        val drawable = ContextCompat.getDrawable(this@EditVideoActivity, drawableRes)
        drawable?.apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }?.setTint(color)
        with(view) {
            setCompoundDrawables(null, drawable, null, null)
            setTextColor(color)
        }
    }

    /**
     * The player is released and pending ticks are removed first, so no tick runs against a
     * released player; any running FFmpeg subscriber and composer are then stopped before the base
     * class cleans up.
     */
    override fun onDestroy() {
        findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player)?.release()
        progressHandler.removeMessages(0)
        ffmpegSubscriber?.dispose()
        composer?.cancel()
        super.onDestroy()
    }

    /**
     * Playback is paused whenever the screen leaves the foreground, and the controller then
     * removes pending strip ticks.
     */
    override fun onPause() {
        super.onPause()
        findViewById<NiceVideoFilterPlayer>(ViewIds.video_filter_player).pause()
    }
}
