package com.mivorio.dev697128.app774147;

/**
 * Told which photo of the index was tapped.
 */
public interface PhotoClickListener {
    void openDetail(int position);
}
