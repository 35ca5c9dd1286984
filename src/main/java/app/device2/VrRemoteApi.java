/*
 * Declares one Retrofit POST that sends a caller-built body to apps/vr/remote and emits the
 * response body.
 */
package app.device2;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface VrRemoteApi {
    @POST("apps/vr/remote")
    Observable<ResponseBody> sendVrKey(@Body RequestBody requestBody);
}
