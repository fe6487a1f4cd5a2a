/*
 * Declares the Retrofit endpoints the app calls on its server, each mapping a method to a PHP
 * script relative to the client's base URL. Each method returns an unsent Call, and nothing goes
 * out until the caller enqueues or executes it, as the find dialog does with getFindUser. join.php
 * and check.php each serve several methods, and the mode value the caller passes tells them apart.
 * Query parameters travel in the URL, while the form and multipart methods send their data in the
 * request body.
 */
package com.welsavio.suda.client;

import com.welsavio.suda.models.BooksResponse;
import com.welsavio.suda.models.CheckResponse;
import com.welsavio.suda.models.ItemsResponse;
import com.welsavio.suda.models.Login;
import com.welsavio.suda.models.SaveData;
import com.welsavio.suda.models.SentenceResponse;
import com.welsavio.suda.models.TablesResponse;
import com.welsavio.suda.models.VocasResponse;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Login is the response type shared by the token, join, version and login calls, so callers
     * read whichever fields each script fills.
     */
    @GET("token.php")
    Call<Login> setToken(@Query("usn") int usn, @Query("token") String token);

    /**
     * The three GETs to join.php differ only in the extra query key, and the mode string picks the
     * action; for example, the find dialog sends "find" with the entered e-mail.
     */
    @GET("join.php")
    Call<Login> getFindUser(@Query("mode") String mode, @Query("Email")String Email);

    @GET("join.php")
    Call<Login> getDouble(@Query("mode") String mode, @Query("UserName")String UserName);

    @GET("join.php")
    Call<Login> getExdate(@Query("mode") String mode, @Query("UserNo")String UserNo);

    /**
     * Because this call is form-encoded, the password and contact fields go in the POST body
     * rather than the query string.
     */
    @FormUrlEncoded
    @POST("join.php")
    Call<Login> getJoin(@Field("mode") String mode, @Field("StudentName")String StudentName, @Field("UserName") String UserName,
                               @Field("Password")String Password, @Field("hp")String hp, @Field("Email")String Email);

    @GET("version.php")
    Call<Login> getVersion();

    @FormUrlEncoded
    @POST("login.php")
    Call<Login> getLogin(@Field("api_key") String api_key, @Field("user_id")String user_id, @Field("user_pw") String user_pw);

    /**
     * All check.php calls share mainp and mode; the detail variant adds Kind and an int step, and
     * getCheck narrows the request by ProgramNo and LessonNo.
     */
    @GET("check.php")
    Call<CheckResponse> getCheckMst(@Query("mainp") String mainp, @Query("mode") String mode, @Query("Teacher") String Teacher,
                                    @Query("UserNo") String UserNo);

    @GET("check.php")
    Call<CheckResponse> getCheckDetail(@Query("mainp") String mainp, @Query("mode") String mode, @Query("Kind") String Kind, @Query("Teacher") String Teacher,
                              @Query("UserNo") String UserNo, @Query("step") int step);

    @GET("check.php")
    Call<CheckResponse> getCheck(@Query("mainp") String mainp, @Query("mode") String mode, @Query("UserNo") String UserNo,
                                 @Query("ProgramNo") int ProgramNo, @Query("LessonNo") int LessonNo);

    @GET("books.php")
    Call<BooksResponse> getBooksList(@Query("mainp") String mainp, @Query("UserNo") String UserNo, @Query("TypeNo") int TypeNo);

    @GET("tables.php")
    Call<TablesResponse> getTablesList(@Query("mainp") String mainp, @Query("ProgramNo") int ProgramNo, @Query("BookNo") int BookNo, @Query("UserNo") String UserNo);

    /**
     * vocas.php and sentences.php page their results with PageNo and OrderNo, and the sentence
     * call also sends cStep.
     */
    @GET("vocas.php")
    Call<VocasResponse> getVocasList(@Query("mainp") String mainp, @Query("ProgramNo") int ProgramNo, @Query("PageNo") int PageNo, @Query("OrderNo") String OrderNo);

    @GET("sentences.php")
    Call<SentenceResponse> getSentenceList(@Query("mainp") String mainp, @Query("ProgramNo") int ProgramNo, @Query("PageNo") int PageNo, @Query("OrderNo") String OrderNo,
                                    @Query("cStep") int cStep);

    /**
     * The save calls are plain GETs, so every value, including score and both word strings, is
     * URL-encoded into the query.
     */
    @GET("study_save.php")
    Call<SaveData> setStudySave(@Query("mainp") String mainp, @Query("BookNo") int BookNo, @Query("ProgramNo") int ProgramNo, @Query("LessonNo") int LessonNo, @Query("UserNo") String UserNo, @Query("step") int step, @Query("score") int score);

    @GET("voice_save.php")
    Call<SaveData> setVoiceSave(@Query("mainp") String mainp, @Query("ProgramNo") int ProgramNo, @Query("LessonNo") int LessonNo, @Query("UserNo") String UserNo,  @Query("word1") String word1, @Query("word2") String word2);

    @GET("voice_s_save.php")
    Call<SaveData> setVoiceSSave(@Query("mainp") String mainp, @Query("ProgramNo") int ProgramNo, @Query("LessonNo") int LessonNo, @Query("UserNo") String UserNo, @Query("OrderNo") int OrderNo, @Query("word1") String word1, @Query("word2") String word2);

    /**
     * Each part in the list becomes one section of the multipart upload body, and the caller
     * builds the parts with their own names and content types.
     */
    @Multipart
    @POST("upload.php")
    Call<SaveData> setUpload(@Part List<MultipartBody.Part> files);

    //--------------------- BoardList Item ----------------------------

    @GET("board.php")
    Call<ItemsResponse> getBoardList(@Query("api_key") String api_key);


    //--------------------- Store Item ----------------------------

    @GET("shop.php")
    Call<ItemsResponse> getItemList(@Query("api_key") String api_key);


}
