/*
 * Glide decoder that parses an input stream as an SVG document with AndroidSVG and wraps it in a
 * resource; the requested width and height are not used.
 */
package com.beltevik.trekright.helpers.classes;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

public class SvgDecoder implements ResourceDecoder<InputStream, SVG> {
    @Override
    public String getId() {
        // Glide mixes this id into its cache key; SvgTranscoder returns the same constant.
        return "ID";
    }

    @Override
    public Resource<SVG> decode(InputStream source, int width, int height) throws IOException {

        try {
            SVG svg = SVG.getFromInputStream(source);
            return new SimpleResource<SVG>(svg);
        } catch (SVGParseException ex) {
            // Parse errors are rethrown as an IOException so that Glide handles them as a failed
            // load.
            throw new IOException("Cannot load SVG from stream", ex);
        }
    }
}
