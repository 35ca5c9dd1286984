/*
 * Declares a Retrofit POST of a caller-built XML SOAP body to nrc/control_0 with fixed SOAP
 * headers. It emits the full Response, so status and headers stay visible.
 */
package app.device2;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface PanasonicApi {
    @Headers({"Content-Type:text/xml;charset=utf-8", "SOAPACTION:\"urn:panasonic-com:service:p00NetworkControl:1#X_SendKey\""})
    @POST("nrc/control_0")
    Observable<Response<ResponseBody>> sendSoapKey(@Body RequestBody requestBody);
}
