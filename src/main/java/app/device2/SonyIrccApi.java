/*
 * Declares a Retrofit POST of a caller-built body to an IRCC path whose query string is fixed in
 * the annotation, with fixed SOAP and device headers and no per-call cookie.
 */
package app.device2;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface SonyIrccApi {
    @Headers({"SOAPAction:\"urn:schemas-sony-com:service:IRCC:1#X_SendIRCC\"", "X-CERS-DEVICE-INFO:iPhone OS5.0.1/3.0.1/iPhone3,3", "X-CERS-DEVICE-ID:987987"})
    @POST("IRCC?SOAPAction=urn:schemas-sony-com:service:IRCC:1")
    Observable<ResponseBody> sendIrcc(@Body RequestBody requestBody);
}
