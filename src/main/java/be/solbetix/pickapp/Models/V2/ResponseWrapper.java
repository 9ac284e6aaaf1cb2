/*
 * Generic envelope for server replies, holding a status code, a success flag, a message and a
 * typed Data payload. processResponse turns a Retrofit Response into a wrapper: it returns the
 * parsed body as is, or builds a failure with a negative code locally when the HTTP status fails
 * or the body is null. Callers then check isSuccess. processFailure plays a fail sound, then calls
 * GeneralHelper.webError for HTTP failures or shows the message in a toast for all other failures.
 */
package be.solbetix.pickapp.Models.V2;

import android.widget.Toast;

import be.solbetix.pickapp.MainActivity;
import be.solbetix.pickapp.Models._BaseStatus;
import be.solbetix.pickapp.Static.GeneralHelper;
import be.solbetix.pickapp.Static.LogUtils;

import retrofit2.Response;

public class ResponseWrapper<T> {
    private int StatusCode;
    private boolean Success;
    private String Message;
    private T Data;

    /**
     * Example: an HTTP 500 gives StatusCode -99 and Success false, while a 200 with a null body
     * gives -98.
     */
    public static <T> ResponseWrapper<T> processResponse(Response<ResponseWrapper<T>> response) {
        LogUtils.debug("Processing repsonse from server");
        if (response.isSuccessful()) {
            ResponseWrapper<T> bodyWrapper = response.body();
            if (bodyWrapper != null) {
                LogUtils.debug("Parsing of network object was superb");
                return bodyWrapper;
            } else {
                LogUtils.debug("Failed to read body while call was successfull");
                return generateFailedResponse(WRAPPER_STATUS_CODE.PARSE_ERROR, "Failed to read body while call was successfull");
            }
        }
        LogUtils.debug("HTTP call worked but HTTP return a non success code: " + response.code());
        return generateFailedResponse(WRAPPER_STATUS_CODE.HTTP_ERROR, "HTTP response returned failure");
    }

    private static <T> ResponseWrapper<T> generateFailedResponse(WRAPPER_STATUS_CODE statusCode, String message) {
        ResponseWrapper<T> rw = new ResponseWrapper<>();
        rw.StatusCode = statusCode.getCode();
        rw.Message = message;
        rw.Success = false;
        return rw;
    }

    public int getStatusCode() {
        return StatusCode;
    }

    /**
     * On any failure the code is appended, as in "HTTP response returned failure (ERROR CODE:
     * -99)".
     */
    public String getStatusMessage() {
        if (Success == false || StatusCode < 0)
            return Message + " (ERROR CODE: " + getStatusCode() + ")";
        return Message;
    }

    public T getData() {
        return Data;
    }

    /**
     * Both conditions must hold, so a reply with Success true but a negative code still counts as
     * a failure.
     */
    public boolean isSuccess(){
        return StatusCode >=0 && Success;
    }
    public _BaseStatus getBaseStatus() {
        return new _BaseStatus(StatusCode, Message);
    }

    public void processFailure(MainActivity mainActivity) {
        if (!isSuccess()) {
            GeneralHelper.playFailSong(mainActivity.getBaseContext());
            if (getStatusCode() == WRAPPER_STATUS_CODE.HTTP_ERROR.getCode())
                GeneralHelper.webError(mainActivity);
            else
                Toast.makeText(mainActivity.getBaseContext(), getStatusMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public enum WRAPPER_STATUS_CODE {
        HTTP_ERROR(-99),
        PARSE_ERROR(-98);

        private final int code;

        WRAPPER_STATUS_CODE(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
