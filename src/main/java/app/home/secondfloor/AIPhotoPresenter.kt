/*
 * Drives the AI photo page through AIPhotoView and keeps the server's last activity state in
 * output. loadData fills output. addCallTimes reads it and chooses login, consent, the photo
 * dialog, a points exchange or the points dialog; agreeRule and the exchange both write back into
 * it. selectPhoto and takePhoto start other activities, and the host passes their results to the
 * handlers, which read the image and upload it.
 */
package app.home.secondfloor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import app.api.AppConfig
import app.event.index.HomeApiService
import app.home.callback.AIPhotoView
import app.home.callback.ImageRuleDialog
import app.router.UrlRouter
import app.ui.loading.LoadingHost
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.rn.event.NotificationRequest
import com.ralnotra.gma.cn.model.home.AIPhotoOutput
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The AI photo activity's logic: loading the activity state, the consent to the rules, using a
 * try (or points for one), and uploading the picked or taken photo. Results of the picker (9997)
 * and the camera (9999) come back through the host's onActivityResult.
 */
class AIPhotoPresenter(val context: Context, val view: AIPhotoView?) : LoadingHost<AIPhotoView> {

    /**
     * The request codes must match what the host checks in onActivityResult; the error types are
     * passed to showErrorView.
     */
    companion object {
        const val IMAGE_PICKER_REQUEST = 9997
        const val CAMERA_PICKER_REQUEST = 9999
        const val NETWORK_ERROR = 1
        const val INTERFACE_ERROR = 2
        const val ACTIVITY_END_ERROR = 3
    }

    /**
     * Null until loadData succeeds; a failure leaves the previous value in place.
     */
    var output: AIPhotoOutput? = null

    private val service: HomeApiService
        get() = HttpManager.getInstance().getService(HomeApiService::class.java)

    /**
     * One fixed file in the cache directory, shared by takePhoto and handleCameraResult; each
     * capture overwrites it.
     */
    private val photoFile: File
        get() = File(context.cacheDir, "ai_photo.jpg")

    fun loadData() {
        view?.showLoadingDialog("")
        HttpManager.getInstance().toSubscribe(service.getAiPhotoInfo(AppConfig.getLocationCode()), APISubscriber(object : APICallback<AIPhotoOutput?> {
            override fun onNext(data: AIPhotoOutput?) {
                view?.hideLoadingDialog()
                when {
                    data == null -> view?.showErrorView(INTERFACE_ERROR)
                    // An ended activity still shows when totalLikeBgImgEnable is true; null counts
                    // as false here.
                    data.status == AIPhotoOutput.ACTIVITY_END && data.totalLikeBgImgEnable != true -> view?.showErrorView(ACTIVITY_END_ERROR)
                    else -> {
                        output = data
                        view?.hideErrorView()
                        view?.showView(data)
                    }
                }
            }

            override fun onError(exception: APIException) {
                view?.hideLoadingDialog()
                // Negative error codes count as network failures (-1 gives NETWORK_ERROR); zero
                // and positive codes give INTERFACE_ERROR.
                view?.showErrorView(if (exception.mErrorCode < 0) NETWORK_ERROR else INTERFACE_ERROR)
            }
        }))
    }

    /**
     * The take-photo button: a guest logs in first, the rules must be agreed once, then a try is
     * used, or points for one, or the points dialog explains how to get more.
     */
    fun addCallTimes(agreeUseAvatar: Int?) {
        if (!AppConfig.isLoggedIn()) {
            UrlRouter.startComponentDefault(context, "ComponentUser", "login")
            return
        }
        // Null counts as not agreed, so an output without the flag asks for consent again.
        if (agreeUseAvatar != 1) {
            view?.showRuleDialog(output?.agreement, 1)
            return
        }
        val current = output
        if ((current?.remainFrequency ?: 0) > 0) {
            view?.showPhotoDialog()
        } else if (current?.availablePoint == true) {
            view?.showLoadingDialog("")
            // The exchange replaces output with the server's answer and then decides again: a
            // remaining try opens the photo dialog, and none opens the points dialog.
            HttpManager.getInstance().toSubscribe(service.exchangeAiPhotoTimes(), APISubscriber(object : APICallback<AIPhotoOutput?> {
                override fun onNext(data: AIPhotoOutput?) {
                    view?.hideLoadingDialog()
                    if (data != null) {
                        output = data
                        view?.showView(data)
                    }
                    // A null answer leaves output as it was but still ends in the points dialog.
                    if ((data?.remainFrequency ?: 0) > 0) {
                        view?.showPhotoDialog()
                    } else {
                        view?.showPointLeakDialog()
                    }
                }

                override fun onError(exception: APIException) {
                    view?.hideLoadingDialog()
                    view?.showErrorMsg(exception.message)
                }
            }))
        } else {
            // Also reached when output or availablePoint is null.
            view?.showPointLeakDialog()
        }
    }

    /**
     * The agree button of the rules dialog. Type -1 is the rules read from the rule icon; type 1
     * is the consent asked for before a photo, which is stored on the server.
     */
    fun agreeRule(type: Int, agreeUseAvatar: Int?) {
        view?.hideRuleDialog()
        // Any type other than 1 only closes the dialog, and no request is made.
        if (type != 1) {
            return
        }
        HttpManager.getInstance().toSubscribe(service.agreeAiPhoto(), APISubscriber(object : APICallback<Any?> {
            override fun onNext(data: Any?) {
                view?.userProfileAuthorization()
                // Set locally, so the following addCallTimes and later taps skip the consent
                // dialog without a reload.
                output?.agreeUseAvatar = 1
                addCallTimes(1)
            }

            override fun onError(exception: APIException) {
                view?.showErrorMsg(exception.message)
            }
        }))
    }

    fun selectPhoto() {
        // Only an Activity context can start for a result; with any other context this does
        // nothing.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        (context as? Activity)?.startActivityForResult(intent, IMAGE_PICKER_REQUEST)
    }

    fun takePhoto() {
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", photoFile)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // Gives the camera app write access to the content uri so it can store the picture in
        // photoFile.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        (context as? Activity)?.startActivityForResult(intent, CAMERA_PICKER_REQUEST)
    }

    fun onUploadClick() {
        addCallTimes(output?.agreeUseAvatar)
    }

    fun handleImagePickerResult(resultCode: Int, data: Intent?) {
        val uri = data?.data
        if (resultCode != Activity.RESULT_OK || uri == null) {
            return
        }
        // Reads the whole image into memory; if the uri cannot be read, it returns without
        // uploading or telling the user.
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return
        upload(bytes)
    }

    fun handleCameraResult(resultCode: Int) {
        // A cancelled capture returns a non-OK code, so a file left from an earlier capture is not
        // uploaded again.
        if (resultCode == Activity.RESULT_OK && photoFile.exists()) {
            upload(photoFile.readBytes())
        }
    }

    fun onPhotoResult(resultCode: Int, data: Intent?) {
        handleImagePickerResult(resultCode, data)
    }

    fun onPayResult(resultCode: Int) {
        handleCameraResult(resultCode)
    }

    private fun upload(bytes: ByteArray) {
        view?.showUploadLoading()
        // Every upload is sent as photo.jpg of type image/jpeg under the form field file, whether
        // it came from the picker or the camera.
        val part = MultipartBody.Part.createFormData("file", "photo.jpg", RequestBody.create(MediaType.parse("image/jpeg"), bytes))
        HttpManager.getInstance().toSubscribe(service.uploadAiPhoto(part), APISubscriber(object : APICallback<Any?> {
            override fun onNext(data: Any?) {
                view?.hideUploadLoading()
                // On success the history is refreshed and an app-wide notification event is posted
                // with an empty payload.
                view?.updateHistory()
                NotificationRequest().sendNotificationRequest("MCDSixOneAIImageUploadSuccess", "")
            }

            override fun onError(exception: APIException) {
                view?.hideUploadLoading()
                view?.showErrorMsg(exception.message)
            }
        }))
    }

    /**
     * The history icon shows the latest photo made in this activity.
     */
    fun showHistory(taskId: String?) {
        val image = output?.latestPhotoImg
        // Both the task id and the latest photo url are required; otherwise a generic error
        // message is shown.
        if (taskId.isNullOrEmpty() || image.isNullOrEmpty()) {
            view?.showErrorMsg(null)
            return
        }
        val dialog = ImageRuleDialog(context)
        dialog.showRuleImage(image)
        dialog.show()
    }

    fun share() {
        val url = output?.shareConfig?.url
        if (url.isNullOrEmpty()) {
            view?.showErrorMsg(null)
            return
        }
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, output?.shareConfig?.title)
        intent.putExtra(Intent.EXTRA_TEXT, url)
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a non-Activity context; the share
        // title serves as both the subject and the chooser title.
        context.startActivity(Intent.createChooser(intent, output?.shareConfig?.title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
