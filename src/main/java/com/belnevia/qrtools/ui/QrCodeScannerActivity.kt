/*
 * Full-screen scan screen that returns a QR code's text to its caller, either from the back camera
 * or from a gallery image. Once the overlay is laid out, its size is used to bind a preview and an
 * analysis use case. The first detected code unbinds the camera and is outlined on the overlay,
 * scaled from frame to overlay coordinates. The screen then finishes with the text under the
 * "qrContent" extra. A gallery pick is decoded through ScanUtils and returned under the same
 * extra, and a denied camera permission closes the screen.
 */
package com.belnevia.qrtools.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.Size
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.belnevia.qrtools.R
import com.belnevia.qrtools.qrcode.QRCodeUtils
import com.belnevia.qrtools.qrcode.ScanUtils
import com.belnevia.qrtools.qrcode.mlkit.QRCodeAnalyser
import com.belnevia.qrtools.qrcode.mlkit.ScanOverlay
import com.belnevia.qrtools.qrcode.mlkit.isPortraitMode
import com.belnevia.qrtools.utils.BelneviaUtils
import com.google.common.util.concurrent.ListenableFuture
import com.google.zxing.Result
import java.util.concurrent.Executors

/**
 * 二维码扫码与识别从相册图片
 */
class QrCodeScannerActivity : AppCompatActivity() {
    val TAG = "DBTAG"
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    private lateinit var previewView: PreviewView
    private var camera: Camera? = null
    private var isFlashOn = false
    /**
     * Layout listener that starts camera binding once the overlay has a size.
     */
    private lateinit var listener: OverlayListener

    internal lateinit var overlay: ScanOverlay

    private lateinit var exitButton : ImageView
    private lateinit var photoButton : ImageView
    private lateinit var flashButton : ImageView

    /**
     * Frame-to-overlay scale factors; they stay zero until initScale runs, which the analyzer
     * callback does before it translates any box.
     */
    private var scaleX = 0f
    private var scaleY = 0f
    // One analysis thread for the screen's life, shut down when the screen is destroyed.
    private val analysisExecutor = Executors.newSingleThreadExecutor()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode_scanning)


        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        //动态申请相机权限
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA),
            REQUEST_PERMISSION
        )

        cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        listener = OverlayListener()
        overlay = findViewById(R.id.overlay)
        previewView = findViewById(R.id.previewView)

        exitButton = findViewById(R.id.iv_exit)
        exitButton.setOnClickListener {
            finish()
        }

        photoButton = findViewById(R.id.iv_photo)
        photoButton.setOnClickListener {
            val photos = Intent(Intent.ACTION_GET_CONTENT)
            photos.setType("image/*")
            // 100 is the request code that onActivityResult matches to decode the chosen image.
            startActivityForResult(photos, 100)
        }

        flashButton = findViewById(R.id.iv_flash)
        flashButton.setOnClickListener {
            if (isFlashOn){
                camera?.cameraControl?.enableTorch(false)
                flashButton.setImageResource(R.drawable.ic_outline_flash_off_24)
            }else{
                camera?.cameraControl?.enableTorch(true)
                flashButton.setImageResource(R.drawable.ic_outline_flash_on_24)
            }
            isFlashOn = !isFlashOn
        }

        // Binding waits for the first global layout, because before it overlay.width and height
        // are zero and would become the analysis target size.
        overlay.viewTreeObserver.addOnGlobalLayoutListener(listener)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    inner class OverlayListener: ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The provider future may still be pending; this listener runs on the main thread once
            // it completes, and binding happens there.
            cameraProviderFuture.addListener(
                {
                    val cameraProvider = cameraProviderFuture.get()
                    bindScan(cameraProvider, overlay.width, overlay.height)
                }, ContextCompat.getMainExecutor(this@QrCodeScannerActivity)
            )
            // Removing itself keeps later layout passes from binding the camera again.
            overlay.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (REQUEST_PERMISSION == requestCode) {
            // Any denied entry closes the screen; a grant needs no action here, since binding
            // proceeds on its own.
            if (grantResults.contains(PackageManager.PERMISSION_DENIED)){
                Toast.makeText(this, "启动失败,未授予相机权限!", Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun bindScan(cameraProvider: ProcessCameraProvider, width: Int, height: Int){

        Log.i(TAG, "DBA二维码扫描库输出 : 屏幕尺寸: width:$width height:$height")

        val preview = Preview.Builder()
            .build()

        preview.setSurfaceProvider(previewView.surfaceProvider)

        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()

        // The target resolution is the overlay's size; with KEEP_ONLY_LATEST, frames that arrive
        // while one is being analysed are dropped rather than queued.
        val analysis = ImageAnalysis.Builder()
            .setTargetResolution(Size(width, height))
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()

        analysis.setAnalyzer(analysisExecutor, QRCodeAnalyser { barcode, w, h ->
            cameraProvider.unbindAll()
            // The scale is recomputed from the reporting frame's size on each hit.
            initScale(w, h)
            val box = barcode.boundingBox
            if (box != null) {
                //将扫描到二维码的边框坐标进行调整,并绘制到overlay上
                val rect = translateRect(box)
                overlay.addRect(rect)
                Log.i(TAG, "二维码坐标: left:${box.left} right:${box.right} top:${box.top} bottom:${box.bottom}")

                //扫码成功声音与震动提醒
                QRCodeUtils.playSound(this)
                QRCodeUtils.playVibration(this)
            }

            // The result is sent after 400 ms, while the drawn box stays visible. Handler() uses
            // the calling thread's looper, which is the main one, where ML Kit task listeners run
            // by default.
            Handler().postDelayed(
                {
                    setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra("qrContent", barcode.rawValue)
                    })
                    finish()
                }, 400)
        })

        // The returned camera is kept for torch control; the bound use cases follow the activity's
        // lifecycle.
        camera = cameraProvider.bindToLifecycle(this, cameraSelector, analysis, preview)
    }

    private fun translateX(x: Float): Float = x * scaleX

    private fun translateY(y: Float): Float = y * scaleY

    /**
     * Multiplies each edge by the scale for its axis; with scaleX = scaleY = 2.25, a box from left
     * 100 to right 300 becomes 225 to 675.
     */
    internal fun translateRect(boundingBox: Rect): RectF {
        val left = translateX(boundingBox.left.toFloat())
        val top = translateY(boundingBox.top.toFloat())
        val right = translateX(boundingBox.right.toFloat())
        val bottom = translateY(boundingBox.bottom.toFloat())
        return RectF(left, top, right, bottom)
    }

    /**
     * In portrait, the overlay height is paired with the frame width and the overlay width with
     * the frame height, treating the frame as unrotated. For example, a 640x480 frame and a
     * 1080x1440 overlay give scaleY = 1440/640 = 2.25 and scaleX = 1080/480 = 2.25.
     */
    internal fun initScale(width: Int, height: Int) {
        if (isPortraitMode(this)) {
            scaleY = overlay.height.toFloat() / width.toFloat()
            scaleX = overlay.width.toFloat() / height.toFloat()
        } else {
            scaleY = overlay.height.toFloat() / height.toFloat()
            scaleX = overlay.width.toFloat() / width.toFloat()
        }
    }

    override fun onDestroy() {
        // Stops the analysis thread from taking new work; a task already running may still finish.
        analysisExecutor.shutdown()
        super.onDestroy()
    }

    /**
     * 相册返回事件监听
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled picks and other request codes pass to the superclass without action.
        if(resultCode == RESULT_OK){
            when(requestCode){
                100->{
                    val result: Result? = ScanUtils.scanningImage(this,data?.data)
                    // A null result means the image could not be decoded; the screen stays open
                    // for another try.
                    if(result != null) {
                        setResult(Activity.RESULT_OK, Intent().apply {
                            putExtra("qrContent", result.text)
                        })
                        finish()
                    }else{
                        BelneviaUtils.showToast(this, "识别失败")
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Request code that onRequestPermissionsResult checks before acting on the grant results.
         */
        const val REQUEST_PERMISSION = 12345
    }
}
