/*
 * Defers setting HTML on a RichEditor until it is ready. The background thread polls the editor's
 * ready flag every 100 ms, and once it is set, onPostExecute applies the stored HTML on the UI
 * thread.
 */
package com.support.widget;

import android.os.AsyncTask;

class SetHtmlTask
        extends AsyncTask<Void, Void, Void>
{
    final RichEditor editor;
    private String   html;

    public SetHtmlTask(final RichEditor editor, final String html)
    {
        this.editor = editor;
        this.html = html;
    }

    private synchronized void pause(long ms)
    {
        try
        {
            // Waiting on this task's own monitor is legal because the method is synchronized; an
            // interrupt only ends this pause early, and polling continues.
            wait(ms);
        }
        catch(InterruptedException e)
        {
            // ignore
        }
    }

    @Override
    protected void onPostExecute(Void result)
    {
        applyHtml(result);
    }

    protected void applyHtml(Void result)
    {
        editor.setHtml(html);
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        return waitUntilReady(params);
    }

    protected Void waitUntilReady(Void... params)
    {
        // Poll until the editor is ready
        while(!editor.ready)
        {
            pause(100);
        }
        return null;
    }
}
