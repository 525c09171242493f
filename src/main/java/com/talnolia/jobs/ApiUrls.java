/*
 * Constant strings only: DOMAIN is joined with ApiConstants.BASE_URL when the class loads, and
 * every other value is a bare relative path that the caller still has to put behind a host.
 */
package com.talnolia.jobs;

/**
 * The paths of the job server's POST calls, appended to ApiConstants.BASE_URL (uploads to
 * ApiConstants.uploadHost), and DOMAIN, a full URL of a category list.
 */
public class ApiUrls {

	/**
	 * Already a full URL, so it must be used as it stands; putting BASE_URL in front of it a
	 * second time would repeat the host.
	 */
	public static final String DOMAIN = ApiConstants.BASE_URL + "data/domain";

	/**
	 * The paths have no leading slash, so the host they are appended to has to end with one for
	 * the joined address to be well formed.
	 */
	public static final String configUrl = "api/config";
	public static final String userDetailUrl = "api/user_detail";
	public static final String verifyAccountUrl = "api/verify_account";
	public static final String checkPhoneCodeUrl = "api/check_phone_code";
	public static final String resetPasswordUrl = "api/reset_password";
	public static final String fetchRecordUrl = "api/fetch_record";
	public static final String loginUrl = "api/login";
	/**
	 * jobApplyUrl ("api/job_apply") and applyJobUrl ("api/apply_job") are two different paths;
	 * swapping one for the other calls a different endpoint.
	 */
	public static final String jobApplyUrl = "api/job_apply";
	public static final String reportUrl = "api/report";
	public static final String userInfoUrl = "api/user_info";
	public static final String avatarUploadUrl = "api/avatar_upload";
	public static final String photoUploadUrl = "api/photo_upload";
	public static final String resumeDetailUrl = "api/resume_detail";
	public static final String applyJobUrl = "api/apply_job";
	public static final String messageListUrl = "api/message_list";
	public static final String jobListUrl = "api/job_list";
	public static final String jobListFilteredUrl = "api/job_list_filtered";
	public static final String policyListUrl = "api/policy_list";
	public static final String trainingListUrl = "api/training_list";
	public static final String trainingByCityUrl = "api/training_by_city";
	public static final String scheduleUrl = "api/schedule";
	public static final String noticeListUrl = "api/notice_list";
	public static final String serverMessageUrl = "api/server_message";
	public static final String submitResumeUrl = "api/submit_resume";
	public static final String updateUserInfoUrl = "api/update_user_info";
	public static final String evaluationUrl = "api/evaluation";
	public static final String resumeUrl = "api/resume";
	public static final String resumeListUrl = "api/resume_list";
	public static final String resumeSearchUrl = "api/resume_search";
}
