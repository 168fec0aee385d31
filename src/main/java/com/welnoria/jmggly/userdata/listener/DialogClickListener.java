package com.welnoria.jmggly.userdata.listener;

/**
 * Choice made in a dialog or list. Each caller reports through one of these methods; a user
 * overrides the one its dialog calls.
 */
public interface DialogClickListener {
    // Button index, 1 = right (confirm) button.
    default void onClick(int index) {
    }

    default void onSelect(int position) {
    }

    default void onSelected(int index) {
    }

    default void onItemClick(int position) {
    }
}
