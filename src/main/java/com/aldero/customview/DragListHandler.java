/*
 * Runs drag-list steps on the thread that owns this Handler. Message code 4097 ends the drag on
 * the held DragListView, then has its ProgressListAdapter drop its last position and selection and
 * redraw. Message code 4098 moves the drag to the position carried in arg1.
 */
package com.aldero.customview;

import android.os.Handler;
import android.os.Message;

import com.aldero.adapter.ProgressListAdapter;

/**
 * DragListView的消息处理
 *
 */
final class DragListHandler extends Handler {

    final DragListView listView;

    DragListHandler(final DragListView listView) {
        super();
        this.listView = listView;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 4097:
                listView.stopDrag();
                //重绘视图，清除拖动痕迹
                ((ProgressListAdapter) listView.getAdapter()).clearLastPosition();
                ((ProgressListAdapter) listView.getAdapter()).hideSelection();
                ((ProgressListAdapter) listView.getAdapter()).notifyDataSetChanged();
                break;
            case 4098:
                // arg1 is passed to dragTo as is; other message codes are ignored.
                listView.dragTo(msg.arg1);
                break;
            default:
                break;
        }
    }



}
