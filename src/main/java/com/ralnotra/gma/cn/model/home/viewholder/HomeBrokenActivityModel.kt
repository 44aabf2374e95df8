/*
 * Shows a home-page list item that plays up to three PAG animations in sequence, one for each
 * image URL of the first activity entry. The model keeps the loaded files, the compositions and
 * the stage counters, so a holder that binds the same model again picks up where it left off.
 * bindData turns each URL into a local path through the shared ClickAnimHolder cache. If a path is
 * missing, it downloads the file and binds again. It then builds the compositions and hands over
 * to playControl, which picks the composition and repeat count for the current stage. EventBus
 * events and PAGView callbacks move the stages on through startAnimation and stopAnimation, and
 * both of those bind again to advance.
 */
package com.ralnotra.gma.cn.model.home.viewholder

import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import app.home.callback.ClickAnimHolder
import app.home.callback.flag
import app.home.track.PageTrackUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.elrotia.library.utils.ExtendUtil
import com.ralnotra.gma.cn.McdonaldsApplication
import com.ralnotra.gma.cn.R
import com.ralnotra.gma.cn.model.home.BrokenViewEvent
import com.ralnotra.gma.cn.model.home.BrokenViewStartEvent
import com.ralnotra.gma.cn.model.home.HotActivityOutput
import com.ralnotra.gma.cn.model.home.IBaseModel
import com.ralnotra.gma.cn.model.home.IBrokenModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.libpag.PAGComposition
import org.libpag.PAGFile
import org.libpag.PAGScaleMode
import org.libpag.PAGView
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class HomeBrokenActivityModel(var data: HotActivityOutput.HotActivityItem) : IBrokenModel(), IBaseModel {


    override val type = 6
    /**
     * Compositions and files for stages 1 to 3 live on the model rather than on the holder, so a
     * recycled holder bound to this model reuses them instead of loading the files again; bindData
     * fills them lazily and never clears them.
     */
    var pagComposition1: PAGComposition? = null
    var pagComposition2: PAGComposition? = null
    var pagComposition3: PAGComposition? = null
    var pagFile1: PAGFile? = null
    var pagFile2: PAGFile? = null
    var pagFile3: PAGFile? = null
    /**
     * Local paths of the PAG files, looked up per image URL in ClickAnimHolder.cache; a cache miss
     * stores null, which fileIsEmpty treats as missing.
     */
    var fileName1 :String ?= ""
    var fileName2 :String ?= ""
    var fileName3 :String ?= ""

    /**
     * playCurrentStage goes from 0 (never started) through 1 up to playTotalStage, and once it
     * equals playTotalStage, startAnimation does nothing more.
     */
    var playTotalStage  :Int?= 0        // 总序列帧数（假如3个）
    var playStageEnd:Boolean ?= true     //假如上一序列帧结束了，复位为false
    var playCurrentStage :Int ?= 0      //当期播放的序列帧 （是第1帧，第2帧，还是第3帧）
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        ClickAnimHolder {

        /**
         * Adapter position from the last bindData, compared against the position carried by
         * BrokenViewEvent.
         */
        var pos =  -1
        val pagView = itemView.findViewById<PAGView>(R.id.pagView)
        var model : HomeBrokenActivityModel ?= null


       /**
        * Every holder registers itself when created, so all live holders receive both event types.
        */
       init {
            EventBus.getDefault().register(this)
        }

        /**
         * Returns true when any path needed for the stage count is null or empty; for example, 2
         * stages with fileName2 missing gives true, while any count other than 1, 2 or 3 gives
         * false.
         */
        private  fun fileIsEmpty():Boolean {
           if (model?.playTotalStage == 1 && model?.fileName1.isNullOrEmpty()){
               return true
           }
            if (model?.playTotalStage == 2 ){
                if( model?.fileName1.isNullOrEmpty()) {
                    return true
                }
                if( model?.fileName2.isNullOrEmpty()) {
                    return true
                }
            }
            if (model?.playTotalStage == 3 ){
                if( model?.fileName1.isNullOrEmpty()||
                    model?.fileName2.isNullOrEmpty()||
                    model?.fileName3.isNullOrEmpty())  {
                    return true
                }
            }
            return false
        }

        /**
         * Chooses the composition and repeat count from isPlaying, playCurrentStage and
         * playStageEnd, and moves on one stage when the current one is marked as ended. In libpag,
         * setRepeatCount(0) loops forever and 1 plays once, so stage 1 loops until it is told to
         * move on, while stage 2 plays once.
         */
        private fun playControl() {
            // Defaults to the first stage, so any path that picks no other composition leaves
            // stage 1 on the view.
            var pagComposition = model?.pagComposition1

            if (model != null && model!!.isPlaying) {            //正在播放
                val playTotalStage = model?.playTotalStage
                when (playTotalStage) {                         //判断有多少个序列帧在播放
                    1 -> {
                        model?.isPlaying = false                //只有一个序列帧的情况
                        model?.playStageEnd = true
                        model?.playCurrentStage = 1
                        pagView.play()
                        pagView.setRepeatCount(0)
                    }
                    // With two stages, stage 1 marked as ended switches to stage 2 played once;
                    // otherwise stage 1 keeps looping.
                    2 -> if (model?.playCurrentStage == 1) {    //假如是第一帧（需要判断是否播放完毕，播放完毕则替换第二帧的资源文件）

                        if (model?.playStageEnd == true) {        //播到第一帧的尾部了，立马播放第二帧,改变播放的资源
                            model?.playCurrentStage = 2
                            pagComposition = model?.pagComposition2
                            pagView.play()
                            pagView.setRepeatCount(1)

                        } else {                                  //没有播放到第一帧的尾部，就播到第一帧
                            pagView.play()
                            pagView.setRepeatCount(0)
                        }
                    } else if (model?.playCurrentStage == 2) {  //假如是第二帧
                        model?.isPlaying = false
                        model?.playCurrentStage = 2
                        model?.playStageEnd = true
                        pagView.setRepeatCount(1)
                        pagView.play()


                    } else {
                        pagView.stop()
                        pagView.progress = 0.0
                    }
                    // Trace for three stages: startAnimation loops stage 1 with playStageEnd
                    // false, and a later start sets it to true. The next loop repeat calls
                    // stopAnimation, and binding again lands here. That moves to stage 2 with
                    // playStageEnd reset to false, so the end of stage 2 can move on to stage 3.
                    3 -> if (model?.playCurrentStage == 1) {

                        if (model?.playStageEnd == true) {        //播到第一帧的尾部了，立马播放第二帧,改变播放的资源
                            model?.playStageEnd = false
                            model?.playCurrentStage = 2
                            pagComposition = model?.pagComposition2
                            pagView.setRepeatCount(1)
                            pagView.play()

                        } else {                                  //没有播放到第一帧的尾部，就播到第一帧
                            pagView.setRepeatCount(0)
                            pagView.play()
                        }
                    } else if (model?.playCurrentStage == 2) {
                        if (model?.playStageEnd == true) {        //播到第二个序列帧的尾部了，立马播放第三帧,改变播放的资源
                            model?.playStageEnd = false
                            model?.playCurrentStage = 3
                            // Progress is reset so stage 3 starts from its first frame.
                            pagView.progress = 0.0
                            pagComposition = model?.pagComposition3
                            pagView.setRepeatCount(0)
                            pagView.play()

                        } else {                                  //没有播放到第二个序列帧的尾部，就播到第二个序列帧
                            pagView.setRepeatCount(1)
                            pagView.play()
                        }
                    } else if (model?.playCurrentStage == 3) {
                        // Last stage reached: isPlaying is cleared, but stage 3 keeps looping on
                        // screen.
                        model?.isPlaying = false
                        model?.playCurrentStage = 3
                        model?.playStageEnd = true
                        pagView.setRepeatCount(0)
                        pagView.play()

                    } else {
                        pagView.stop()
                        pagView.progress = 0.0
                    }
                    else -> {
                        // Stage counts other than 1 to 3, including 0, stop the view on its first
                        // frame.
                        pagView.stop()
                        pagView.progress = 0.0
                    }
                }
            } else {
                // When not playing, only a model that already reached its last stage restores its
                // end state. For example, 2 stages shows stage 2 frozen on its last frame, while 1
                // or 3 stages loop the last composition; a model that never started just shows
                // stage 1 without playing.
                val playTotalStage = model?.playTotalStage
                if (model?.playCurrentStage == playTotalStage) {
                    when (playTotalStage) {
                        1 -> if (model?.pagComposition1 != null) {
                            pagComposition = model?.pagComposition1
                            pagView.setRepeatCount(0)
                            pagView.play()

                        }
                        2 -> if (model?.pagComposition2 != null) {
                            pagComposition = model?.pagComposition2
                            pagView.progress = 1.0
                            pagView.stop()
                        }
                        3 -> if (model?.pagComposition3 != null) {
                            pagComposition = model?.pagComposition3
                            pagView.setRepeatCount(0)
                            pagView.play()
                        }
                        else -> {

                        }
                    }
                }
            }
            // Applied only when non-null, so a missing composition keeps whatever the view already
            // shows.
            pagComposition?.let {
                pagView.composition = it
            }
        }

        //热门活动的点击埋点
        fun trackOperationClick(model: HomeBrokenActivityModel?) {
            // Reads the first list entry with get(0), which needs a non-empty list whenever list
            // is non-null; ClickAnimationEndListener checks the first URL before calling this.
            val name = model?.data?.title//模块名称
            val rank = model?.rank
            val title = model?.data?.list?.get(0)?.title//活动名称
            val url = model?.data?.list?.get(0)?.url//跳转
            // Reports the module title, the model's rank, and the first entry's title and URL
            // under the fixed page and module labels.
            PageTrackUtil.trackOperation(
                "首页",
                "热门活动",
                name,
                rank,
                true,
                title,
                1,
                url
            )
        }


        //热门活动的曝光埋点
        private fun trackOperationExpose(model: HomeBrokenActivityModel?) {
            // Same report as the click, without the URL.
            val name = model?.data?.title//模块名称
            val rank = model?.rank
            val title = model?.data?.list?.get(0)?.title//活动名称
            PageTrackUtil.trackOperation(
                "首页",
                "热门活动",
                name,
                rank,
                true,
                title,
                1
            )
        }

        /**
         * Binds the model and is also called again after downloads and from stopAnimation and
         * startAnimation to advance playback; each call reads the cache again and recomputes
         * playTotalStage from the images list.
         */
        fun bindData(mModel: HomeBrokenActivityModel?, pos: Int) {
            if (mModel == null) {
                return
            }
            model = mModel
            this.pos = pos
            // Example: 3 image URLs give playTotalStage 3, while a null list or null images give
            // 0, and then nothing further happens.
            val images = model?.data?.list?.get(0)?.images
            model?.playTotalStage = images?.size ?: 0
            if (model?.playTotalStage !=0){
                var fileCache = ClickAnimHolder.cache

                // Each lookup overwrites the stored name, so a cache miss resets it to null even
                // if an earlier bind had a path.
                model?.fileName1 = fileCache[images?.get(0)?:""]

                if ((model?.playTotalStage ?: 0) >= 2 ){
                    model?.fileName2 = fileCache[images?.get(1)?:""]
                }
                if (model?.playTotalStage == 3 ){
                    model?.fileName3 = fileCache[images?.get(2)?:""]
                }

                // Example: a screenWidth of 1080 gives 1080 × 375 / 380 = 1065.8, which truncates
                // to 1065. The PAGView gets that plus the ratio height of 25, and the item itself
                // gets 1065.
                val height = (AppConfig.screenWidth * 375.0 / 380.0).toInt()
                pagView.layoutParams.height = height + ExtendUtil.getRatioHeight(25F)
                // With any file missing, the item is collapsed to zero height and hidden while
                // downloads run. Once all required paths arrive, the coroutine calls bindData
                // again, which then finds them in the cache.
                if (fileIsEmpty()) {
                    val playTotalStage = model?.playTotalStage?:0
                    if (playTotalStage > 0) {
                        //缓存中没有文件时先下载，下载完成后重新绑定
                        val job = Job()
                        // Downloads run one after another on IO, and results are written back on
                        // Main; a failed download yields null and no rebind happens, so the item
                        // stays collapsed.
                        CoroutineScope(job).launch(Dispatchers.Main){
                            model?.fileName1 = withContext(Dispatchers.IO) { downloadPag(images?.get(0)) }
                            if (model?.playTotalStage == 1 ){
                                if (!model?.fileName1.isNullOrEmpty()){
                                    bindData(model,pos)
                                }
                                return@launch
                            }
                            if (model?.playTotalStage == 2 ){
                                model?.fileName2 = withContext(Dispatchers.IO) { downloadPag(images?.get(1)) }
                                if (!model?.fileName2.isNullOrEmpty() && !model?.fileName1.isNullOrEmpty()){
                                    bindData(model,pos)
                                }
                                return@launch
                            }
                            model?.fileName2 = withContext(Dispatchers.IO) { downloadPag(images?.get(1)) }
                            model?.fileName3 = withContext(Dispatchers.IO) { downloadPag(images?.get(2)) }
                             if (!model?.fileName3.isNullOrEmpty() && !model?.fileName2.isNullOrEmpty() && !model?.fileName1.isNullOrEmpty()){
                                 bindData(model,pos)
                            }
                        }.invokeOnCompletion(PrintStackTraceHandler)
                        job.start()
                    }
                    itemView.layoutParams.height = 0
                    pagView.visibility = View.GONE
                    return
                } else {
                    itemView.layoutParams.height = height
                    pagView.visibility = View.VISIBLE
                }
                // Exposure is reported once per model, not once per bind.
                if (!model!!.isOperation) {
                    model!!.isOperation = true
                    trackOperationExpose(model)
                }
                // Each composition is built once per model. The PAG file is loaded from its local
                // path and wrapped in a composition of the file's own width and height, falling
                // back to 0 × 0 when the file is null.
                if (model?.pagComposition1 == null) {
                    if (model?.pagFile1 == null) {
                        model?.pagFile1 = PAGFile.Load(model?.fileName1)
                    }
                    model?.pagComposition1 =
                        PAGComposition.Make(model?.pagFile1?.width() ?: 0, model?.pagFile1?.height() ?: 0)
                    model?.pagComposition1?.addLayer(model?.pagFile1)
                }
                // Stages 2 and 3 are built only when the stage count calls for them.
                if ((model?.playTotalStage?:0) > 1  && model?.pagComposition2 == null) {
                    if (model?.pagFile2 == null) {
                        model?.pagFile2 = PAGFile.Load(model?.fileName2)
                    }
                    model?.pagComposition2 =
                        PAGComposition.Make(model?.pagFile2?.width() ?: 0, model?.pagFile2?.height() ?: 0)
                    model?.pagComposition2?.addLayer(model?.pagFile2)
                }
                if ((model?.playTotalStage?:0) > 2  && model?.pagComposition3 == null) {
                    if (model?.pagFile3 == null) {
                        model?.pagFile3 =
                            PAGFile.Load(model?.fileName3)
                    }
                    model?.pagComposition3 =
                        PAGComposition.Make(model?.pagFile3?.width() ?: 0, model?.pagFile3?.height() ?: 0)
                    model?.pagComposition3?.addLayer(model?.pagFile3)
                }
                playControl()
                //可以理解为矩阵的scaleType属性
                pagView.setScaleMode(PAGScaleMode.Stretch)
                // Callbacks drive stage changes: a repeat of stage 1 once it is marked as ended,
                // or the end of stage 2 of three, calls stopAnimation, which binds again so
                // playControl advances.
                pagView.addListener(object : PAGView.PAGViewListener {
                    override fun onAnimationStart(view: PAGView?) {
                    }

                    override fun onAnimationEnd(view: PAGView?) {
                        // Stage 2 of three plays once. When it ends without the mark, it is held
                        // on its last frame, and stopAnimation marks it as ended and binds into
                        // stage 3.
                        if ((model?.playTotalStage?:0) > 2){
                            if (model?.playCurrentStage == 2  && model?.playStageEnd == false){
                                pagView.stop()
                                pagView.progress = 1.0
                                stopAnimation()
                            }
                        }
                    }

                    override fun onAnimationCancel(view: PAGView?) {
                    }

                    override fun onAnimationUpdate(view: PAGView?) {
                    }

                    override fun onAnimationRepeat(view: PAGView?) {
                        if (( model?.playTotalStage?:0) > 1){
                            // Stage 1 loops, so each repeat checks whether startAnimation has
                            // marked it as ended; if it has, playback hands over to stage 2.
                            if (model?.playCurrentStage == 1  && model?.playStageEnd == true ){
                                 stopAnimation()
                            }
                        }
                    }
                })
                // A click runs the shared click animation, then tracks the click and opens the
                // first entry's URL through ClickAnimationEndListener.
                pagView.setOnClickListener(PagClickListener(this))
            }
        }

        /**
         * Wraps a Glide file download in a suspend call: on success it stores the path in
         * ClickAnimHolder.cache under the URL and returns it, and on failure or clearing it
         * returns null. The resumed flag keeps the continuation from being resumed twice, which
         * would throw; with no application instance it returns null at once.
         */
        suspend fun downloadPag(url: String?) = suspendCoroutine<String?> {
            var resumed = false
            val application = McdonaldsApplication.getInstance()
            if (application != null) {
                Glide.with(application.applicationContext)
                    .asFile()
                    .load(url)
                    .into(object : CustomTarget<File>() {
                        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                            val fileCache = ClickAnimHolder.cache
                            fileCache[url?:""] = resource.path
                            if (!resumed) {
                                resumed = true
                                it.resume(resource.path)
                            }
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            if (!resumed) {
                                resumed = true
                                it.resume(null)
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                            if (!resumed) {
                                resumed = true
                                it.resume(null)
                            }
                        }
                    })
            } else {
                it.resume(null)
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEvent(event: BrokenViewEvent?) {
            // The posted position picks which holder plays: the matching holder starts or
            // advances, and every other registered holder stops; a null position stops them all.
            if (event?.pos == null || event.pos != pos) {
                stopAnimation()
            } else {
                startAnimation()
            }
        }

         /**
          * At the last stage it only clears the shared flag and isPlaying, so another holder can
          * start; otherwise it marks the current stage as ended and binds again so playControl
          * moves to the next stage.
          */
         override fun stopAnimation() {
            if (model?.playCurrentStage == model?.playTotalStage ){
                ClickAnimHolder.flag = false
                 model?.isPlaying = false
                return
             }
            model?.playStageEnd = true
            bindData(model,pos)
        }

        override fun startAnimation() {
            if (model?.playCurrentStage == model?.playTotalStage) {
            }else {
                // First start: only when no holder holds the shared flag and stage 1 is built does
                // this holder claim the flag and loop stage 1, binding again instead if the view
                // has no composition yet.
                if(!ClickAnimHolder.flag ){
                    if (model?.pagComposition1 != null) {
                        model?.isPlaying = true
                        model?.playCurrentStage = 1
                        ClickAnimHolder.flag = true
                        model?.playStageEnd = false
                        if (pagView.composition==null){
                            bindData(model,pos)
                        } else {
                            pagView.composition = model?.pagComposition1
                            pagView.setRepeatCount(0)
                            pagView.play()
                        }
                        return
                    }
                }
                // Later calls while playing: if the item is fully shown and not at its last stage,
                // the current stage is marked as ended so the next loop repeat advances; for
                // example, stage 1 of 3 with isShow and isCompleteShow true gets playStageEnd
                // true.
                if (model != null && model!!.isPlaying){
                    if (model?.playStageEnd == false) {
                        // compareTo below 0 means playCurrentStage is less than playTotalStage; a
                        // null stage yields 0 and so never sets the mark.
                        if (model!!.isShow && model!!.isCompleteShow && (model?.playCurrentStage?.compareTo(model?.playTotalStage ?: 0) ?: 0) < 0) {
                            model?.playStageEnd = true
                        }
                    }
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEvent(event: BrokenViewStartEvent?) {
            // Sets continuePlay on a model that is playing, not at its end, and not already
            // continuing.
            event?.let { it ->
                model?.let {
                    if (!it.continuePlay && !it.isEnd && it.isPlaying) {
                        it.continuePlay = true
                    }
                }
            }
        }
    }


}
