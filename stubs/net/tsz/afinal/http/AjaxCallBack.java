// Stand-in for afinal's AjaxCallBack: what FinalHttp calls on the main thread as a request goes.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
    public boolean isProgress() {
        return false;
    }

    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
