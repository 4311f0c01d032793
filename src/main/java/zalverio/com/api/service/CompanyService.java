/*
 * Declares Retrofit GET endpoints for company information and related content, each returning an
 * RxJava Observable of the parsed response.
 */
package zalverio.com.api.service;

import zalverio.com.api.data.response.company.CompanyInfoResponse;
import zalverio.com.api.data.response.company.GetLectureResponse;
import zalverio.com.api.data.response.company.GetQaTalkResponse;

import retrofit2.http.GET;

import rx.Observable;

/**
 * GetQaTalk and GetBookStory share GetQaTalkResponse as their body type, and none of the calls
 * takes parameters.
 */
public interface CompanyService
{

  /**
   * 获取公司信息
   *
   * @return zalverio.com.api.data.response.company.CompanyInfoResponse
   */
  @GET("company")
  Observable<CompanyInfoResponse> getAccmpanyInfo();


  /**
   * 故事规则
   *
   * @return zalverio.com.api.data.response.company.GetQaTalkResponse
   */
  @GET("qatalk")
  Observable<GetQaTalkResponse> GetQaTalk();


  /**
   * 脸萌故事
   *
   * @return
   */
  @GET("book_story")
  Observable<GetQaTalkResponse>   GetBookStory();

  /**
   * 教育规则
   *
   * @return
   */
  @GET("lecture")
  Observable<GetLectureResponse> GetLecture();

}
