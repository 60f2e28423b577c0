package com.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * An HTML editor: a WebView holding one contenteditable block. The page reports each change of its
 * HTML through a JavaScript bridge; getHtml returns the last one, and the TextChangeListener hears
 * each. setHtml before the page has loaded waits for it (SetHtmlTask).
 */
public class RichEditor extends WebView {

    private static final String BRIDGE = "RichEditorBridge";
    private static final String PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
            + "<style>html,body{margin:0;padding:0;}#editor{min-height:100%;padding:8px;outline:0;"
            + "word-wrap:break-word;}</style></head><body>"
            + "<div id=\"editor\" contenteditable=\"true\"></div><script>"
            + "var editor=document.getElementById('editor');"
            + "function changed(){" + BRIDGE + ".onHtmlChange(editor.innerHTML);}"
            + "editor.addEventListener('input',changed);"
            + "function setHtml(h){editor.innerHTML=h;changed();}"
            + "</script></body></html>";

    volatile boolean ready;
    private volatile String contents = "";
    private TextChangeListener textChangeListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(this), BRIDGE);
        setWebViewClient(new ReadyClient(this));
        loadDataWithBaseURL("file:///android_asset/", PAGE, "text/html", "utf-8", null);
    }

    public void setOnTextChangeListener(TextChangeListener listener) {
        textChangeListener = listener;
    }

    /** Replaces the editor's content. */
    public void setHtml(String html) {
        if (html == null) {
            html = "";
        }
        contents = html;
        if (!ready) {
            new SetHtmlTask(this, html).execute();
            return;
        }
        evaluateJavascript("setHtml(" + JSONObject.quote(html) + ");", null);
    }

    /** The editor's HTML as last reported by the page (or last set). */
    public String getHtml() {
        return contents;
    }

    void onHtmlChange(String html) {
        contents = html;
        if (textChangeListener != null) {
            textChangeListener.onTextChange(html);
        }
    }

    static final class ReadyClient extends WebViewClient {
        final RichEditor editor;

        ReadyClient(RichEditor editor) {
            this.editor = editor;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            editor.ready = true;
            super.onPageFinished(view, url);
        }
    }

    /** Called by the page's script on the WebView's bridge thread. */
    static final class Bridge {
        final RichEditor editor;

        Bridge(RichEditor editor) {
            this.editor = editor;
        }

        @JavascriptInterface
        public void onHtmlChange(final String html) {
            editor.post(new Runnable() {
                @Override
                public void run() {
                    editor.onHtmlChange(html);
                }
            });
        }
    }
}
