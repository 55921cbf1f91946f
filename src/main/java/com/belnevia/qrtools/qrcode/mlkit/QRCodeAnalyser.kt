/*
 * Runs ML Kit barcode detection, limited to QR and Aztec formats, on each CameraX analysis frame.
 * Each frame goes to the scanner with its rotation, and only the first code of a non-empty result
 * is passed to the listener, with the frame's width and height. After that first hit the scanner
 * is closed.
 */
package com.belnevia.qrtools.qrcode.mlkit

import android.annotation.SuppressLint
import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage

class QRCodeAnalyser(private val listener: (Barcode, Int, Int) -> Unit): ImageAnalysis.Analyzer {

    companion object {
        const val TAG = "BarcodeScanningActivity"
    }

    private val options: BarcodeScannerOptions = BarcodeScannerOptions.Builder()
        //设置可识别的条形码的格式
        .setBarcodeFormats(
            Barcode.FORMAT_QR_CODE,
            Barcode.FORMAT_AZTEC)
        .build()

    private val detector: BarcodeScanner = BarcodeScanning.getClient(options)

    @SuppressLint("UnsafeOptInUsageError")
    override fun analyze(imageProxy: ImageProxy) {
        val mediaImage = imageProxy.image
        // A frame without a backing image is closed at once so that CameraX can deliver the next
        // one.
        if (mediaImage == null) {
            imageProxy.close()
            return
        }
        val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
        detector.process(image)
            .addOnSuccessListener { barcodes ->
                if (barcodes.size > 0){
                    val barcode = barcodes[0]
                    // Width and height are the frame's own size, not the screen's; the caller uses
                    // them to scale the bounding box.
                    listener(barcode, imageProxy.width, imageProxy.height)
                    detector.close()
                }
            }
            .addOnFailureListener { e ->
                Log.d(TAG, "Error: " + e.message)
            }
            .addOnCompleteListener {
                // Closing here releases the frame after success or failure alike; CameraX delivers
                // no new frame until it is closed.
                imageProxy.close()
            }
    }
}
