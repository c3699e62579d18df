/*
 * Declares the Retrofit endpoints for the quiz and answer flow, for logging and for login, each
 * returning an RxJava Observable of a response bean. AnswerRepository calls these methods and
 * builds their query maps and JSON bodies.
 */
package app.answer.api

import com.fennora.basic.bean.BaseBean
import com.galrato.answer.bean.EncryptBean
import com.galrato.answer.bean.QuestionBean
import com.galrato.answer.bean.UserInfoBean
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Keeps Map<String,Any> as Map<String, Object> in the Java signature, so Retrofit gets no wildcard
 * types.
 */
@JvmSuppressWildcards
interface AnswerApi {

    @POST("app/enclist")
    fun fetchEncList():Observable<EncryptBean>

    @POST("answer/getQuestion")
    fun fetchQuestion():Observable<QuestionBean>

    @POST("answer/answerQuestion")
    fun submitAnswer(@QueryMap map: Map<String,Any>):Observable<QuestionBean>

    @POST("ad/log")
    fun postAdLog(@Body body: RequestBody?):Observable<BaseBean>

    @POST("inner/log")
    fun postInnerLog(@Body body: RequestBody?):Observable<BaseBean>

    @POST("user/userlogin")
    fun loginUser(@QueryMap map: Map<String,Any>):Observable<UserInfoBean>

}
