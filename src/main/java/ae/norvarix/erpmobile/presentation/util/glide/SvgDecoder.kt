package ae.norvarix.erpmobile.presentation.util.glide

import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException

import java.io.IOException
import java.io.InputStream

/**
 * Decodes an SVG document from a stream, for Glide. The requested size is ignored: the document
 * is drawn at its size later, by [SvgDrawableTranscoder].
 */
class SvgDecoder : ResourceDecoder<InputStream, SVG> {

    @Throws(IOException::class)
    override fun decode(source: InputStream, width: Int, height: Int): Resource<SVG> {
        try {
            return SimpleResource(SVG.getFromInputStream(source))
        } catch (e: SVGParseException) {
            throw IOException("Cannot load SVG from stream", e)
        }
    }

    override fun getId(): String = "SvgDecoder.ae.norvarix.erpmobile"
}
