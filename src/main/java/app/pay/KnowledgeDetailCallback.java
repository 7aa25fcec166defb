/*
 * Holds the KnowledgeDetailActivity it is constructed with and stands as a
 * KnowledgeBuyPopup.PurchaseCallback, adding no methods of its own.
 */
package app.pay;

import com.renvenia.copy.activity.KnowledgeDetailActivity;

import app.course.purchase.KnowledgeBuyPopup;

public final class KnowledgeDetailCallback implements KnowledgeBuyPopup.PurchaseCallback {

    /**
     * Set once by the constructor and never reassigned.
     */
    private final KnowledgeDetailActivity activity;

    public KnowledgeDetailCallback(KnowledgeDetailActivity activity) {
        this.activity = activity;
    }

}
