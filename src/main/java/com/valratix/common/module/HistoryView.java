/*
 * Keeps a history of shared stickers as one comma-separated string in the default
 * SharedPreferences and shows it in a grid, newest first. The static addHistory, removeHistory and
 * getHistoryString read and rewrite that string through MainActivity.appContext, which must be set
 * before they are called. MyPackageView calls addHistory after each successful cache copy.
 * loadHistory builds the list on a worker thread through fillItems and hands it to
 * HistoryRefreshHandler, which installs it on the view's thread. A tap shares a sticker, and a
 * confirmed long press removes it and reloads.
 */
package com.valratix.common.module;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valratix.animatedlovestickers.MainActivity;
import com.valratix.animatedlovestickers.R;
import com.valratix.common.adapter.StickerAdapter;
import com.valratix.common.ui.AppUtils;
import com.valratix.common.ui.DialogFactory;
import com.valratix.common.widget.OnPackageSelectedListener;
import com.valratix.common.widget.StickerGridView;
import com.valratix.common.widget.StickerInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class HistoryView extends LinearLayout implements
        OnPackageSelectedListener {
    private Context context;
    private StickerGridView gridView;
    private RelativeLayout progressBar;
    private ArrayList<StickerInfo> items;
    private StickerAdapter adapter;
    private HistoryRefreshHandler refreshHandler;
    /**
     * Loads started so far. The handler takes only the newest load's list.
     */
    private int loadCount;

    public HistoryView(Context context) {
        super(context);
        // Inflates the same layout, and looks up the same ids, as the favorites panel.
        inflate(getContext(), R.layout.content_tab04, this);
        this.context = context;
        refreshHandler = new HistoryRefreshHandler();
        progressBar = ((RelativeLayout) this.findViewById(R.id.tab04_progress_bar));
        gridView = (StickerGridView) this.findViewById(R.id.star_gridview);
        items = new ArrayList<StickerInfo>();
        adapter = new StickerAdapter(getContext());
        this.gridView.setAdapter(adapter);
        this.gridView.getAdapter().setItems(items);
        this.gridView.getGridView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int position, long id) {
                        // Sharing from here does not call addHistory, so tapping an entry leaves
                        // the history order unchanged.
                        File file = AppUtils.saveGifToCache(context,
                                items.get(position).index,
                                items.get(position).name);
                        // A null file means the cache copy failed. The event is logged and nothing
                        // is shared.
                        if(file == null){
                            AppUtils.trackEvent(context, "Exception", "History -setOnItemClickListener", "imagename is null,return,nothing to do");
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, DialogFactory.getFileUri(context, file));
                        // Lets the receiving app read the content URI built by getFileUri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setType("image/*");
                        try {
                            getContext().startActivity(Intent.createChooser(intent, getContext().getString(R.string.share)));
                            AppUtils.trackEvent(context, "HistorySend", "H", items.get(position).name);
                        } catch(android.content.ActivityNotFoundException ex) {
                            Toast.makeText(context, "There are no social apps installed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        this.gridView.getGridView().setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView,
                                                   View view, int position, long id) {
                        // The name is captured before the dialog opens, so confirming removes that
                        // entry even if a reload replaces items meanwhile.
                        final String name = items.get(position).name;
                        Dialog dialog = AppUtils.showCommonDialog(
                                getContext(),
                                null,
                                getContext().getString(R.string.deleteconfirmdialog_title),
                                null,
                                R.string.yes,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface,
                                                        int which) {
                                        // A failure in tracking is only logged and does not block
                                        // the removal.
                                        try {
                                            AppUtils.trackEvent(
                                                    context,
                                                    "historyPage - setOnItemLongClickListener",
                                                    "remove img from history", name);
                                        } catch (Exception e) {
                                            AppUtils.trackEvent(
                                                    context,
                                                    "Exception",
                                                    "historyPage - setOnItemLongClickListener",
                                                    e.getMessage());
                                        }
                                        removeHistory(name);                                // remove name from history
                                        // Removal commits to preferences before this reload runs,
                                        // so the worker reads the updated string.
                                        loadHistory();
                                        dialogInterface.dismiss();
                                    }
                                }, R.string.no,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface,
                                                        int which) {

                                    }
                                });
                        // With a null dialog nothing happens. Returning true consumes the long
                        // press, so no tap or share follows it.
                        if (dialog != null)
                            dialog.show();
                        return true;
                    }
                });
        // View history record
        this.loadHistory();
    }

    /**
     * New names go at the end, so the stored string runs oldest to newest. An empty store gets the
     * name with no leading comma. Example: storing "a" into "" gives "a", and then "b" gives
     * "a,b".
     */
    public static void addHistory(String name) {
        String oldRec = HistoryView.getHistoryString();
        StringBuilder sb = new StringBuilder(oldRec);
        if (!TextUtils.isEmpty(oldRec)) {
            // A name already stored as an entry leaves the list unchanged; it is not moved to the
            // end.
            if (Arrays.asList(oldRec.split(",")).contains(name)) {
                return;
            }

            String[] names = oldRec.split(",");
            // 最多显示50条
            if (names.length >= 50) {
                // With 50 names stored, indexOf finds the comma after the first name, and the
                // delete drops that name and its comma. That leaves 49 names before the new one is
                // appended, so the list stays at 50.
                sb = sb.delete(0, sb.indexOf(",") + 1);

            }
            sb.append("," + name);
        } else {
            sb.append(name);
        }
        // commit writes synchronously, so a getHistoryString call that follows sees the new value.
        PreferenceManager.getDefaultSharedPreferences(MainActivity.appContext)
                .edit().putString("KEY_HISTORY_LIST", sb.toString()).commit();
        return;
    }

    /**
     * The entries are walked backwards so the grid shows the newest first. Example: a stored
     * "a,b,c" gives items c, b, a. Each drawable is looked up by the stored name as it is.
     */
    private void fillItems(ArrayList<StickerInfo> stickers) {
        if (stickers == null)
            stickers = new ArrayList<StickerInfo>();
        String history = getHistoryString();
        if (!TextUtils.isEmpty(history)) {
            String[] names = history.split(",");

            for (int i = names.length - 1; i >= 0; i--)
                stickers.add(new StickerInfo(AppUtils.getDrawableId(getContext(),
                        names[i]), names[i]));
        }
    }

    /**
     * An empty or null name changes nothing. Example: "a,b,c" without "b" becomes "a,c". A name
     * that is not present rewrites the same string. An empty store splits to one empty entry,
     * which joins back to "".
     */
    public static void removeHistory(String name) {

        if (!TextUtils.isEmpty(name)) {
            String oldRec = HistoryView.getHistoryString();
            // Only the entry equal to name goes; the others keep their order.
            ArrayList<String> names = new ArrayList<String>(Arrays.asList(oldRec.split(",")));
            // ArrayList.remove(Object) drops only the first equal entry; addHistory keeps names
            // unique.
            names.remove(name);
            String newRec = TextUtils.join(",", names);
            PreferenceManager.getDefaultSharedPreferences(MainActivity.appContext).edit()
                    .putString("KEY_HISTORY_LIST", newRec).commit();
        }
    }

    /**
     * Returns "" when nothing has been stored, and the callers check for that with
     * TextUtils.isEmpty.
     */
    public static String getHistoryString() {
        return PreferenceManager.getDefaultSharedPreferences(MainActivity.appContext)
                .getString("KEY_HISTORY_LIST", "");
    }

    public void loadHistory() {
        // The grid stays hidden and empty until the handler installs the list. The counter is
        // bumped on the view's thread, which is the same thread that compares it in the handler.
        gridView.setVisibility(View.GONE);
        gridView.getAdapter().clear();
        progressBar.setVisibility(View.VISIBLE);
        final int load = ++loadCount;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Fills a new list on the worker thread. The handler then makes it items and hands
                // it to the adapter on the thread that created it.
                ArrayList<StickerInfo> loaded = new ArrayList<StickerInfo>();
                fillItems(loaded);
                refreshHandler.obtainMessage(21, load, 0, loaded).sendToTarget();
            }
        }).start();
    }

    @Override
    public void onPackageSelected(int id) {
        // The id is ignored; any selection reloads the whole history.
        this.loadHistory();
    }

    class HistoryRefreshHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void dispatchMessage(Message msg) {
            // Every message of the newest load triggers the refresh; the 21 sent by loadHistory is
            // never checked. A load overtaken by a newer one is dropped.
            if (msg.arg1 != loadCount) return;
            // Items is assigned only here, so the click listeners index the same list the adapter
            // shows.
            items = (ArrayList<StickerInfo>) msg.obj;
            HistoryView.this.gridView.getAdapter().setItems(items);
            progressBar.setVisibility(View.GONE);
            HistoryView.this.gridView.setVisibility(View.VISIBLE);
        }

    }

}
