/*
 * Declares two Retrofit POSTs under sony/. One sends a caller-built IRCC body with fixed SOAP and
 * device headers plus a per-call Cookie header. The other posts to accessControl with a per-call
 * Authorization header and returns the full Response.
 */
package app.device2;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface SonyApi {
    @Headers({"SOAPAction:\"urn:schemas-sony-com:service:IRCC:1#X_SendIRCC\"", "Content-Type: application/json", "X-CERS-DEVICE-INFO:iPhone OS5.0.1/3.0.1/iPhone3,3", "X-CERS-DEVICE-ID:987987"})
    @POST("sony/IRCC")
    Observable<ResponseBody> sendIrcc(@Body RequestBody requestBody, @Header("Cookie") String cookie);

    @POST("sony/accessControl")
    Observable<Response<ResponseBody>> sendAccessControl(@Body RequestBody requestBody, @Header("Authorization") String authorization);
}
