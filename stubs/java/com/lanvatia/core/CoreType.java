// Stand-in for the speech evaluation SDK's core types.
package com.lanvatia.core;

public enum CoreType {
    en_word_score, en_sent_score, en_strn_exam, en_pred_score, en_sent_child, cn_word_score, cn_sent_raw;

    /** Chinese types are scored per character, the others per word. */
    public boolean isChinese() {
        return name().startsWith("cn_");
    }
}
