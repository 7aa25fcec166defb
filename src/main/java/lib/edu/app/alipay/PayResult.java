/*
 * Copies the status, result and memo entries of a payment result map into fields the caller reads
 * back. A null map leaves all three null, and so does any absent key.
 */
package lib.edu.app.alipay;

import java.util.Map;

/**
 * Alipay's answer (PayTask.payV2): resultStatus "9000" is paid; memo tells why not.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    /**
     * The message is the memo entry.
     */
    public String getMessage() {
        return memo;
    }
}
