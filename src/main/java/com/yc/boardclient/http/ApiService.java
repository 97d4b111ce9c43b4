/*
 * Declares the server's HTTP endpoints as Retrofit methods, each returning an RxJava Observable of
 * a BaseResponse that wraps the payload. The calls cover login, captcha and SMS checks,
 * registration, messages, a guardian's students, schools, password and mobile changes, group
 * edits, QR login from a computer, cloud disk files, teacher contacts and multipart attachment
 * uploads. RxMyResponse's transformers take this BaseResponse type and unwrap the body or turn a
 * failure into an error. TokenHelper's interceptor adds the bearer token to each call once a user
 * is logged in.
 */
package com.yc.boardclient.http;

import com.yc.boardclient.model.BaseModel;
import com.yc.boardclient.model.BaseResponse;
import com.yc.boardclient.model.CheckSms;
import com.yc.boardclient.model.CloudFile;
import com.yc.boardclient.model.CommunicationList;
import com.yc.boardclient.model.ContactDetailBean;
import com.yc.boardclient.model.FileInfo;
import com.yc.boardclient.model.FileUploadResponse;
import com.yc.boardclient.model.Message;
import com.yc.boardclient.model.MessageDetail;
import com.yc.boardclient.model.ModifyPwd;
import com.yc.boardclient.model.QrCodeVerify;
import com.yc.boardclient.model.SchoolInfo;
import com.yc.boardclient.model.SendSms;
import com.yc.boardclient.model.request.AddStudentRequest;
import com.yc.boardclient.model.request.ChangeMobileRequest;
import com.yc.boardclient.model.request.CloudDiskRequest;
import com.yc.boardclient.model.request.ContactDetailRequest;
import com.yc.boardclient.model.request.ForgetPwdRequest;
import com.yc.boardclient.model.request.MessageRequest;
import com.yc.boardclient.model.request.PageExt;
import com.yc.boardclient.model.request.ParentRegisterRequest;
import com.yc.boardclient.model.request.SearchSchoolRequest;
import com.yc.boardclient.model.request.VerifyStudentRequest;
import com.yc.boardclient.model.response.AddStudentResponse;
import com.yc.boardclient.model.response.AppVerResponse;
import com.yc.boardclient.model.response.VerifyStudentResponse;
import com.yc.boardclient.model.role.Student;
import com.yc.boardclient.model.role.User;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * The base URL comes from the board.server system property, with the given default as
     * fallback. Interface fields are static final, so the property is read only once, when the
     * interface is first loaded.
     */
    String BASE_URL = System.getProperty("board.server", "https://api.boardclient.example/");
    /**
     * The captcha image URL ends with t=, so callers append a value for t to each request.
     */
    String CAPTCHA = BASE_URL + "api/systems/captcha?t=";

    /**
     * Login sends its parameters as a raw plain-text string rather than a JSON object, so callers
     * must build that string; this header fixes the content type.
     */
    @Headers({"Content-Type:text/plain;charset=utf-8"})
    @POST("token")
    Observable<BaseResponse<User>> login(@Body String params);

    @POST("api/users/forgetpwd")
    Observable<BaseResponse<BaseModel>> forgetPwd(@Body ForgetPwdRequest request);

    //人机验证
    @GET("api/systems/checkcaptcha")
    Observable<BaseResponse<BaseModel>> checkCaptcha(@Query("captcha") String captcha);

    @POST("api/appguardians/register")
    Observable<BaseResponse<BaseModel>> parentRegister(@Body ParentRegisterRequest request);

    /**
     * Checking a code and sending one are separate calls, each with its own request body type.
     */
    @POST("api/systems/checkverifycode")
    Observable<BaseResponse<BaseModel>> checkVerifyCode(@Body CheckSms request);

    @POST("api/systems/sendverifycode")
    Observable<BaseResponse<BaseModel>> sendVerifyCode(@Body SendSms request);

    //消息查询
    @POST("api/appmessages/search")
    Observable<BaseResponse<PageExt<Message>>> searchMessage(@Body MessageRequest request);

    //消息详情
    @GET("api/appmessages/detail")
    Observable<BaseResponse<MessageDetail>> messageDetail(@Query("id") int id);

    /**
     * A POST that carries the user id in the query string and sends no body.
     */
    @POST("api/appguardians/mystudents")
    Observable<BaseResponse<List<Student>>> myStudents(@Query("userId") int userId);

    /**
     * Deletion goes through a GET, with the id as a query parameter.
     */
    @GET("api/appguardians/delete")
    Observable<BaseResponse<BaseModel>> deleteStudent(@Query("id") int id);

    //查询学生是否有效
    @POST("api/appguardians/verifystudent")
    Observable<BaseResponse<VerifyStudentResponse>> verifyStudent(@Body VerifyStudentRequest request);

    //家长添加学生
    @POST("api/appguardians/addmystudent")
    Observable<BaseResponse<AddStudentResponse>> addMyStudent(@Body AddStudentRequest request);

    //搜索学校
    @POST("api/appschools/search")
    Observable<BaseResponse<PageExt<SchoolInfo>>> searchSchool(@Body SearchSchoolRequest request);

    //修改密码
    @POST("api/appusers/changepwd")
    Observable<BaseResponse<BaseModel>> changePwd(@Body ModifyPwd request);

    //更换手机号码
    @POST("api/appusers/changemobile")
    Observable<BaseResponse<BaseModel>> changeMobile(@Body ChangeMobileRequest request);

    /**
     * Marks one message as read, passing its id as a query parameter.
     */
    @GET("api/appmessages/markread")
    Observable<BaseResponse<BaseModel>> markRead(@Query("id") int id);

    /**
     * Sends the platform code and the current version string as query parameters; the reply is
     * parsed into AppVerResponse.
     */
    @GET("api/systems/appupdatecheck")
    Observable<BaseResponse<AppVerResponse>> appUpdateCheck(@Query("platform") int platform, @Query("ver") String ver);

    /**
     * 修改群名称
     */
    @GET("api/appims/modifygroupname")
    Observable<BaseResponse<BaseModel>> modifyGroupName(@Query("groupId") String groupId, @Query("groupName") String groupName);

    /**
     * 修改群头像
     */
    @GET("api/appims/modifygroupavatar")
    Observable<BaseResponse<BaseModel>> modifyGroupAvatar(@Query("groupId") String groupId, @Query("fileId") int fileId);

    //电脑端扫码登录
    @POST("api/appusers/qrcodeverify")
    Observable<BaseResponse<String>> qrCodeVerify(@Body QrCodeVerify request);

    /**
     * Cloud disk search is paged, so results come wrapped in PageExt like the message, school and
     * contact detail searches.
     */
    @POST("api/appclouddisks/search")
    Observable<BaseResponse<PageExt<CloudFile>>> searchCloudDisk(@Body CloudDiskRequest request);

    //获取文件信息
    @GET("api/clouddisks/getfileinfo")
    Observable<BaseResponse<FileInfo>> getFileInfo(@Query("id") int fileId);

    /**
     * contactList takes the user id in the query string, while contactDetail below sends a request
     * body and gets a paged result.
     */
    @GET("api/appteachers/communicationlist")
    Observable<BaseResponse<CommunicationList>> contactList(@Query("userId") int userId);

    @POST("api/appteachers/communicationdetail")
    Observable<BaseResponse<PageExt<ContactDetailBean>>> contactDetail(@Body ContactDetailRequest request);

    /**
     * 上传照片、文档
     *
     * @param exts      允许上传的文件扩展名, jpg,png,7z
     */
    @Multipart
    @POST("api/attachments/upload")
    Observable<BaseResponse<List<FileUploadResponse>>> uploadFile(@Query("schoolId") int schoolId,
                                                                  @Query("exts") String exts,
                                                                  @Query("attachName") String attachName,
                                                                  @Part List<MultipartBody.Part> file);
}
