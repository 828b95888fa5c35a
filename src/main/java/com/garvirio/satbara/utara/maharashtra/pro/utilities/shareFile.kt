/*
 * Renders the given content into an A3 PDF in the app's cache and offers it through the system
 * share sheet. share() creates the images cache folder and an empty target file, then starts
 * generation. The callback either shows the error in a toast or wraps the written file in a
 * FileProvider URI and opens a chooser. An exception thrown during this setup is shown as a toast
 * with the exception's class name.
 */
package com.garvirio.satbara.utara.maharashtra.pro.utilities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.print.PrintAttributes
import android.widget.Toast
import androidx.core.content.FileProvider
import com.uttampanchasara.pdfgenerator.CreatePdf
import java.io.File
import java.io.FileOutputStream

class shareFile(var context: Context, var data: String) {

    /**
     * The leading slash lets this be appended directly to the directory path string when the empty
     * file is created.
     */
    val pdfName = "/Garvirio.pdf"

    fun share() {
        try {
            val path: File = File(context.cacheDir, "images")
            path.mkdirs()
            // Creates (or truncates) the target PDF file before generation
            FileOutputStream("$path$pdfName").close()

            CreatePdf(context)
                    .setPdfName("Garvirio")
                    .openPrintDialog(false)
                    .setContentBaseUrl(null)
                    .setPageSize(PrintAttributes.MediaSize.ISO_A3)
                    .setContent(data)
                    .setFilePath(path.toString())
                    .setCallbackListener(object : CreatePdf.PdfCallbackListener {
                        override fun onFailure(errorMsg: String) {
                            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
                        }

                        // The PDF is shared only once it has been written.
                        override fun onSuccess(filePath: String) {
                            // Rebuilds the file from path and pdfName rather than using filePath,
                            // so pdfName must match what the generator writes.
                            val newFile = File(path, pdfName)
                            val contentUri: Uri? = FileProvider.getUriForFile(context,
                                    "com.garvirio.satbara.utara.maharashtra.pro.fileprovider",
                                    newFile)
                            if (contentUri != null) {
                                val shareIntent = Intent().apply {
                                    action = Intent.ACTION_SEND
                                    // Lets the receiving app read the content URI without any
                                    // storage permission of its own.
                                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    type = "application/pdf"
                                    putExtra(Intent.EXTRA_STREAM, contentUri)

                                }
                                context.startActivity(Intent.createChooser(shareIntent, "Choose app"))
                            }
                        }
                    }).create()
        } catch (ex: Exception) {
            // Generation errors reported through onFailure show the library's message, while this
            // catch shows only the class name.
            Toast.makeText(context, ex.javaClass.canonicalName, Toast.LENGTH_LONG).show()
        }

    }

}
