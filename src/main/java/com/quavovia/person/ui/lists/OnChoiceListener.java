/*
 * Callback for ChoiceDialog rows, receiving the tapped text and its zero-based index.
 */
package com.quavovia.person.ui.lists;

/**
 * 选中监听
 */
public interface OnChoiceListener {
    void onChoice(String itemName, int position);
}
