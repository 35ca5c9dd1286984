/*
 * Declares a Retrofit GET of sendrcpackage that passes the key id and key symbol as query
 * parameters.
 */
package app.device2;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface RcPackageApi {
    @GET("sendrcpackage")
    Observable<ResponseBody> sendRcPackage(@Query("keyid") String keyId, @Query("keysymbol") String keySymbol);
}
