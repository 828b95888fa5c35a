// Stand-in for the PDF generator library com.uttampanchasara.pdfgenerator, which no registry here
// serves: only the members the app calls. It really writes <filePath>/<pdfName>.pdf, on pages of
// the size set, from the text of the HTML content (Jsoup), handing the drawing to Apache PDFBox
// with Debian's Lohit Marathi font, then calls the listener.
package com.uttampanchasara.pdfgenerator

import android.content.Context
import android.print.PrintAttributes
import java.io.File
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType0Font
import org.jsoup.Jsoup

class CreatePdf(private val context: Context) {

    interface PdfCallbackListener {
        fun onFailure(errorMsg: String)
        fun onSuccess(filePath: String)
    }

    private var pdfName = "document"
    private var content = ""
    private var filePath = ""
    private var pageSize = PrintAttributes.MediaSize.ISO_A4
    private var listener: PdfCallbackListener? = null

    fun setPdfName(pdfName: String) = apply { this.pdfName = pdfName }
    /**
     * The argument is ignored. In the real library, true opens Android's print dialog for the
     * document.
     */
    fun openPrintDialog(open: Boolean) = this
    /**
     * The base URL is dropped here. The real library loads the HTML into a WebView with it, so
     * relative links in the content can resolve.
     */
    fun setContentBaseUrl(baseUrl: String?) = this
    fun setPageSize(pageSize: PrintAttributes.MediaSize) = apply { this.pageSize = pageSize }
    fun setContent(content: String) = apply { this.content = content }
    fun setFilePath(filePath: String) = apply { this.filePath = filePath }
    fun setCallbackListener(listener: PdfCallbackListener) = apply { this.listener = listener }

    fun create() {
        val out = File(filePath, "$pdfName.pdf")
        try {
            PDDocument().use { doc ->
                val font = PDType0Font.load(doc, File(FONT))
                val box = PDRectangle(pageSize.widthMils * 72f / 1000, pageSize.heightMils * 72f / 1000)
                val width = box.width - 2 * MARGIN
                val lines = textLines().flatMap { wrap(it, width) { s -> font.getStringWidth(s) * SIZE / 1000 } }
                val perPage = ((box.height - 2 * MARGIN) / LEADING).toInt()
                for (pageLines in lines.ifEmpty { listOf("") }.chunked(perPage)) {
                    val page = PDPage(box)
                    doc.addPage(page)
                    PDPageContentStream(doc, page).use { stream ->
                        stream.beginText()
                        stream.setFont(font, SIZE)
                        stream.setLeading(LEADING)
                        stream.newLineAtOffset(MARGIN, box.height - MARGIN - SIZE)
                        for (line in pageLines) {
                            stream.showText(line)
                            stream.newLine()
                        }
                        stream.endText()
                    }
                }
                doc.save(out)
            }
        } catch (e: Exception) {
            listener?.onFailure(e.toString())
            return
        }
        listener?.onSuccess(out.path)
    }

    /** One line for each heading, paragraph, list item and table row (Jsoup's text() keeps cells apart). */
    private fun textLines(): List<String> {
        val body = Jsoup.parse(content).body()
        val blocks = body.select("h1, h2, h3, h4, p, li, tr")
        val texts = if (blocks.isEmpty()) listOf(body.text()) else blocks.map { it.text() }
        return texts.filter { it.isNotEmpty() }
    }

    private fun wrap(text: String, width: Float, measure: (String) -> Float): List<String> {
        val lines = ArrayList<String>()
        var line = ""
        for (word in text.split(" ")) {
            val joined = if (line.isEmpty()) word else "$line $word"
            if (line.isNotEmpty() && measure(joined) > width) {
                lines.add(line)
                line = word
            } else {
                line = joined
            }
        }
        lines.add(line)
        return lines
    }

    companion object {
        private const val FONT = "/usr/share/fonts/truetype/lohit-marathi/Lohit-Marathi.ttf"
        private const val SIZE = 12f
        private const val LEADING = 18f
        private const val MARGIN = 40f
    }
}
