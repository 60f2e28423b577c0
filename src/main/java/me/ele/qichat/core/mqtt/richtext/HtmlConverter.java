/*
 * Parses an HTML string with TagSoup and builds a Spanned from its text, acting as the SAX
 * ContentHandler for that parse. Start tags for a, code and mobile drop a zero-length marker span
 * at the current end of the builder. The matching end tag takes the last marker of that class and
 * removes it. If text was added since the marker, the end tag covers that range with a new span.
 * Text runs are appended with whitespace collapsed, br becomes a newline, and every other tag adds
 * only its text. The builder lives in the instance and is returned by convert.
 */
package me.ele.qichat.core.mqtt.richtext;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ParagraphStyle;

import java.io.IOException;
import java.io.StringReader;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

class HtmlConverter implements ContentHandler {

    private String source;
    private SpannableStringBuilder builder;
    private OnTagClickListener listener;
    private Parser reader;


    public HtmlConverter(String source, OnTagClickListener listener) {
        this.source = source;
        this.builder = new SpannableStringBuilder();
        this.listener = listener;
        this.reader = new Parser();
    }

    /**
     * Returns the final element of getSpans over the whole text, or null when there is none. The
     * closing methods treat this element as the most recently opened marker.
     */
    private static Object findLastSpan(Spanned spanned, Class clazz) {
        Object result = null;
        Object[] spans = spanned.getSpans(0, spanned.length(), clazz);
        if (spans.length != 0) {
            result = spans[spans.length - 1];
        }
        return result;
    }

    /**
     * Turns the anchor marker into an ArticleViewHolder over the anchor's text, built from the
     * anchor's url, flags and the listener. The marker is removed in every case, but no span is
     * set when the anchor enclosed no text or had no href.
     */
    private void closeAnchor(SpannableStringBuilder builder) {
        int end = builder.length();
        AnchorSpan anchor = (AnchorSpan) findLastSpan(builder, AnchorSpan.class);
        int start = builder.getSpanStart(anchor);
        builder.removeSpan(anchor);
        if (start != end) {
            if (anchor != null) {
                if (anchor.url != null) {
                    builder.setSpan(
                            new ArticleViewHolder(anchor.url, anchor.needToken, anchor.openInner, listener),
                            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * SPAN_MARK_MARK keeps a zero-length span pinned at its point while text is appended after it.
     * This lets getSpanStart later give the element's start offset.
     */
    private void appendSpanMark(SpannableStringBuilder builder, Object span) {
        int point = builder.length();
        builder.setSpan(span, point, point, Spannable.SPAN_MARK_MARK);
    }

    /**
     * Example: for "<mobile>123</mobile>" the marker sits at 0 and the end is 3. A
     * LinkSpan("mobile", "123") then covers [0,3). An element with no text loses its marker and
     * gets no span.
     */
    private void closeSpan(SpannableStringBuilder builder, String tag, Class clazz) {
        int end = builder.length();
        Object span = findLastSpan(builder, clazz);
        int start = builder.getSpanStart(span);
        builder.removeSpan(span);

        if (start != end) {
            String content = builder.subSequence(start, end).toString();
            builder.setSpan(new LinkSpan(tag, content, listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Attribute values are read with an empty namespace. A flag is true only when its attribute is
     * exactly "1"; a missing attribute makes it false and leaves url null.
     */
    private void openAnchor(SpannableStringBuilder builder, Attributes attrs) {
        boolean needToken = "1".equals(attrs.getValue("", "token"));
        boolean openInner = "1".equals(attrs.getValue("", "open_inner"));
        String url = attrs.getValue("", "href");
        int point = builder.length();
        builder.setSpan(new AnchorSpan(url, needToken, openInner), point, point, Spannable.SPAN_MARK_MARK);
    }

    private void handleEndTag(String tag) {
        if (tag.equalsIgnoreCase("a")) {
            closeAnchor(builder);
        } else if (tag.equalsIgnoreCase("code")) {
            closeSpan(builder, tag, CodeSpan.class);
        } else if (tag.equalsIgnoreCase("mobile")) {
            closeSpan(builder, tag, MobileSpan.class);
        } else if (tag.equalsIgnoreCase("br")) {
            // br is handled at its end event, so the newline goes after any text the parser placed
            // inside it.
            builder.append("\n");
        }
    }

    private void handleStartTag(String tag, Attributes attrs) {
        if (tag.equalsIgnoreCase("a")) {
            openAnchor(builder, attrs);
        } else if (tag.equalsIgnoreCase("code")) {
            appendSpanMark(builder, new CodeSpan());
        } else if (tag.equalsIgnoreCase("mobile")) {
            appendSpanMark(builder, new MobileSpan());
        }
    }

    @Override
    public void characters(char[] chars, int start, int length) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char c = chars[i + start];

            if (c == ' ' || c == '\n') {
                char pred;
                int len = sb.length();
                // With nothing collected yet, the previous character comes from the builder, and
                // an empty builder counts as a newline so leading whitespace is dropped.
                if (len == 0) {
                    len = builder.length();
                    if (len == 0) {
                        pred = '\n';
                    } else {
                        pred = builder.charAt(len - 1);
                    }
                } else {
                    pred = sb.charAt(len - 1);
                }

                if (pred == ' ' || pred == '\n') {
                    continue;
                }

                c = ' ';
            }

            sb.append(c);
        }

        builder.append(sb);
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Tags are matched on the local name, ignoring case.
        handleEndTag(localName);
    }

    @Override
    public void endPrefixMapping(String prefix) {
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) {
    }

    @Override
    public void processingInstruction(String target, String data) {
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void skippedEntity(String name) {
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) {
        handleStartTag(localName, atts);
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
    }

    /**
     * Runs the parse synchronously, so every callback has filled the builder before the paragraph
     * pass. IO and SAX errors are rethrown unchecked.
     */
    public Spanned convert() {
        reader.setContentHandler(this);

        try {
            reader.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema",
                    new HTMLSchema());
            reader.parse(new InputSource(new StringReader(source)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }

        Object[] spans = builder.getSpans(0, builder.length(), ParagraphStyle.class);
        for (int i = 0; i < spans.length; i++) {
            int start = builder.getSpanStart(spans[i]);
            int end = builder.getSpanEnd(spans[i]);

            // Trims one trailing newline from paragraph spans that end in two. Example: a span
            // over "abcd\n\n" at [0,6) becomes [0,5). Spans left empty are removed, and the rest
            // are reapplied as SPAN_PARAGRAPH.
            if (end - 2 >= 0) {
                if (builder.charAt(end - 1) == '\n' &&
                        builder.charAt(end - 2) == '\n') {
                    end--;
                }
            }

            if (end == start) {
                builder.removeSpan(spans[i]);
            } else {
                builder.setSpan(spans[i], start, end, Spannable.SPAN_PARAGRAPH);
            }
        }

        return builder;
    }


}
