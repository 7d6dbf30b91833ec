package com.dorravik.libs.listener;

/**
 * Row picked in a DialogUtils list dialog: its position and its text.
 */
public interface ItemSelectListener {
    /**
     * index is the row's position in the list given to showListDialog, counting from 0.
     */
    void onItemSelected(int index, String text);
}
