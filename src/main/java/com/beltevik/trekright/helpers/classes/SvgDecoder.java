package com.beltevik.trekright.helpers.classes;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parses an SVG from the stream. The width and height arguments are not used.
 */
public class SvgDecoder implements a.b.a.j.e<InputStream, SVG> {
    @Override
    public String getId() {
        return "ID";
    }

    @Override
    public a.b.a.j.i.k<SVG> a(InputStream source, int width, int height) throws IOException {

        try {
            SVG svg = SVG.getFromInputStream(source);
            return new a.b.a.j.k.c_2<SVG>(svg);
        } catch (SVGParseException ex) {
            // Keeps the parse error as the cause, so callers only see IOException.
            throw new IOException("Cannot load SVG from stream", ex);
        }
    }
}
