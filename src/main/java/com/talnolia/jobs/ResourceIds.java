/*
 * Maps resource names to fixed int values, grouped into nested holder classes by kind: styles,
 * strings, layouts, view ids, drawables, colors, attributes, arrays, animations and styleable
 * indexes. Nothing here runs or changes state; callers read the static final fields by qualified
 * name, for example ResourceIds.Layouts.about. Each int field is set from a literal, so it is a
 * compile-time constant that javac copies into every class that reads it; after a value here is
 * edited, each reader has to be recompiled or it keeps the old number. The groups occupy separate
 * numeric bands whose lowest values lie exactly 65536 apart, and Styleables links back to Attrs
 * through an array holding the four Attrs values.
 */
package com.talnolia.jobs;

/**
 * @说明: 资源ID列表
 */
public final class ResourceIds {

	/**
	 * Nineteen values that fill 2131296256 through 2131296274 with no gap and no repeat, checked
	 * one by one. Declaration order is not value order, so the position of a field in the list
	 * says nothing about its number. Any added style has to avoid all nineteen, and the next free
	 * value above this band is 2131296275.
	 */
	public static final class Styles {

		/**
		 * Lowest value in the Styles band; AppTheme sits one above it at 2131296257, so the two
		 * themes take the first two slots.
		 */
		public final static int AppBaseTheme = 2131296256;

		public final static int AppTheme = 2131296257;

		/**
		 * custom_dialog (2131296259) is declared before dot_style but is one higher than it, since
		 * dot_style holds 2131296258; the values follow a different order from the names.
		 */
		public final static int custom_dialog = 2131296259;

		/**
		 * details_Button holds 2131296272, the third highest style. Only the highest two,
		 * type_fgroup_stitle and type_fgroup_layout_item, sit above it.
		 */
		public final static int details_Button = 2131296272;

		/**
		 * dot_style at 2131296258 fills the slot between AppTheme (2131296257) and custom_dialog
		 * (2131296259).
		 */
		public final static int dot_style = 2131296258;

		/**
		 * loading_small (2131296260) comes right after custom_dialog, and widget_listview
		 * (2131296261) comes right after loading_small, even though the three are declared far
		 * apart.
		 */
		public final static int loading_small = 2131296260;

		/**
		 * text_mid_black (2131296269) is not next to its namesakes text_mid_black_gray
		 * (2131296262) and text_mid_black_gray_15 (2131296263); the seven gaps between them are
		 * taken by the other text styles.
		 */
		public final static int text_mid_black = 2131296269;

		/**
		 * text_mid_black_gray, its _15 variant and text_mid_white_15 take three consecutive
		 * values, 2131296262 to 2131296264.
		 */
		public final static int text_mid_black_gray = 2131296262;

		public final static int text_mid_black_gray_15 = 2131296263;

		public final static int text_mid_white_15 = 2131296264;

		public final static int text_myresume_black = 2131296270;

		/**
		 * The four text_small styles hold 2131296265 to 2131296268 in the order white_14,
		 * white_11, black_11, black_13, which is the reverse of how white_11 and white_14 are
		 * declared.
		 */
		public final static int text_small_black_11 = 2131296267;

		public final static int text_small_black_13 = 2131296268;

		public final static int text_small_white_11 = 2131296266;

		public final static int text_small_white_14 = 2131296265;

		/**
		 * TabButton at 2131296271 lies between text_myresume_black (2131296270) and details_Button
		 * (2131296272), although it is declared among the type_ entries.
		 */
		public final static int TabButton = 2131296271;

		/**
		 * Highest value in the band, 2131296274; type_fgroup_stitle, declared just after it, is
		 * one lower at 2131296273.
		 */
		public final static int type_fgroup_layout_item = 2131296274;

		public final static int type_fgroup_stitle = 2131296273;

		/**
		 * widget_listview, declared last, holds 2131296261, one of the lowest styles, so the last
		 * declaration here is not the newest number.
		 */
		public final static int widget_listview = 2131296261;
	}

	/**
	 * String values lie between 2131230720 (mine) and 2131231109 (UMUpdateCheck), a span of 390
	 * numbers. Fields are declared roughly by name, while their numbers cluster by topic, so
	 * related labels such as salary1 to salary4 sit together numerically even when declared apart.
	 * A name here can repeat a name in another group with a different value: about is 2131230728
	 * here and 2130903040 in Layouts.
	 */
	public static final class Strings {

		/**
		 * Competence (2131230878) belongs to the run of resume labels 2131230863 to 2131230881,
		 * which starts at resumephoto and ends at permission_propmt2.
		 */
		public final static int Competence = 2131230878;

		/**
		 * Gender is 2131230866, two above resumephoto (2131230863) and between resume_modify_head
		 * (2131230865) and birthidy (2131230867).
		 */
		public final static int Gender = 2131230866;

		/**
		 * Local at 2131230868 is followed directly by education (2131230869) and workexperience
		 * (2131230870) in the same resume-label run.
		 */
		public final static int Local = 2131230868;

		/**
		 * The fourteen UM-prefixed strings take 2131231096 to 2131231109 with no gap. UMAppUpdate
		 * is ninth of them by value (2131231104) but first by declaration, because declaration
		 * here follows the names.
		 */
		public final static int UMAppUpdate = 2131231104;

		/**
		 * UMBreak_Network (2131231096) is the lowest UM value, one above umeng_common_icon
		 * (2131231095), so the umeng_common run and the UM run sit back to back.
		 */
		public final static int UMBreak_Network = 2131231096;

		public final static int UMDialog_InstallAPK = 2131231108;

		public final static int UMGprsCondition = 2131231102;

		public final static int UMIgnore = 2131231106;

		public final static int UMNewVersion = 2131231098;

		public final static int UMNotNow = 2131231105;

		public final static int UMTargetSize = 2131231101;

		public final static int UMToast_IsUpdating = 2131231107;

		public final static int UMUpdateCheck = 2131231109;

		public final static int UMUpdateContent = 2131231099;

		public final static int UMUpdateNow = 2131231103;

		public final static int UMUpdateSize = 2131231100;

		/**
		 * UMUpdateTitle at 2131231097 comes straight after UMBreak_Network, yet it is declared
		 * last of the UM group.
		 */
		public final static int UMUpdateTitle = 2131231097;

		/**
		 * about (2131230728) shares its name with Layouts.about (2130903040); only the nested
		 * class in the qualified name decides which number a caller gets.
		 */
		public final static int about = 2131230728;

		public final static int about_prompt = 2131230771;

		public final static int advicefeedback = 2131230725;

		public final static int agree = 2131230861;

		public final static int all_address = 2131230973;

		public final static int alljob = 2131231014;

		public final static int alljob_search = 2131231030;

		public final static int alter_enterpriseinfo = 2131231031;

		public final static int app = 2131230726;

		/**
		 * app_name (2131230724) is among the lowest strings; only mine, toast_net_error,
		 * arrow_prompt and line_prompt (2131230720 to 2131230723) lie below it.
		 */
		public final static int app_name = 2131230724;

		public final static int area = 2131230825;

		public final static int arer_long = 2131231004;

		/**
		 * arrgroupid1 to arrgroupid3 take 2131230953 to 2131230955, directly above unlimit
		 * (2131230952), so their suffix digits and their values rise together.
		 */
		public final static int arrgroupid1 = 2131230953;

		public final static int arrgroupid2 = 2131230954;

		public final static int arrgroupid3 = 2131230955;

		/**
		 * arrow_prompt (2131230722) and line_prompt (2131230723) are consecutive and sit just
		 * above mine and toast_net_error at the bottom of the band.
		 */
		public final static int arrow_prompt = 2131230722;

		public final static int aunthencition_modify = 2131230848;

		public final static int auth_info = 2131230839;

		public final static int authentication_info = 2131231029;

		public final static int authentication_now = 2131231028;

		/**
		 * authentication_step (2131231023) is followed by authentication_step1 to step4 at
		 * 2131231024 to 2131231027, so step n equals the base value plus n; authentication_now
		 * (2131231028) comes next.
		 */
		public final static int authentication_step = 2131231023;

		public final static int authentication_step1 = 2131231024;

		public final static int authentication_step2 = 2131231025;

		public final static int authentication_step3 = 2131231026;

		public final static int authentication_step4 = 2131231027;

		public final static int authing = 2131230852;

		public final static int birthidy = 2131230867;

		public final static int btn_nexttime = 2131230769;

		public final static int btn_update = 2131230768;

		public final static int camera = 2131230850;

		/**
		 * cancel (2131230897) and cancle (2131230892) are two separate entries with different
		 * values; Ids.cancle (2131099658) is a third number again, so the three are not
		 * interchangeable.
		 */
		public final static int cancel = 2131230897;

		public final static int cancle = 2131230892;

		public final static int change_city_prompt = 2131231041;

		public final static int change_citys = 2131231040;

		/**
		 * check_hint (2131230788) closes the login block, which runs login_name 2131230782,
		 * login_pass, reg_button, login_button, login_resgit_button, logining, check_hint.
		 */
		public final static int check_hint = 2131230788;

		public final static int check_info_center = 2131230838;

		public final static int clear_cache_prompt = 2131230763;

		/**
		 * collect (2131231056) sits right after copy (2131231054) and transmit (2131231055); the
		 * three take consecutive values though declared in separate places.
		 */
		public final static int collect = 2131231056;

		public final static int collect_record = 2131231038;

		public final static int coming_soon = 2131230923;

		public final static int commit_auth_data = 2131230836;

		public final static int company_job_modify = 2131231061;

		public final static int connect_timeout = 2131230890;

		public final static int contact = 2131231065;

		public final static int contact_content = 2131231066;

		public final static int contact_record = 2131231037;

		public final static int copy = 2131231054;

		public final static int corporate = 2131230971;

		/**
		 * The corporate_ labels run name 2131230809, address 2131230810, license 2131230811, intro
		 * 2131230812, and upload follows at 2131230813.
		 */
		public final static int corporate_address = 2131230810;

		public final static int corporate_address_hint = 2131230834;

		public final static int corporate_intro = 2131230812;

		public final static int corporate_intro_hint = 2131230835;

		public final static int corporate_license = 2131230811;

		public final static int corporate_name = 2131230809;

		/**
		 * The corporate hints take consecutive values in the order phone 2131230833, address
		 * 2131230834, intro 2131230835, which differs from the order of the matching labels.
		 */
		public final static int corporate_phone_hint = 2131230833;

		public final static int create_resume = 2131230827;

		public final static int createresume_fail = 2131230960;

		public final static int createresume_success = 2131230959;

		public final static int datainit = 2131231005;

		/**
		 * deadline (2131230820) is the label within the jpost run, while its numbered options
		 * deadline1 to deadline4 lie far above at 2131230989 to 2131230992.
		 */
		public final static int deadline = 2131230820;

		/**
		 * deadline1 to deadline4 follow tag7 (2131230988) directly, so deadline1 is 2131230989 and
		 * deadline4 is 2131230992.
		 */
		public final static int deadline1 = 2131230989;

		public final static int deadline2 = 2131230990;

		public final static int deadline3 = 2131230991;

		public final static int deadline4 = 2131230992;

		/**
		 * The detail hint strings occupy 2131230743 to 2131230752 in the order company, contacts,
		 * money, phone_hint, phone_button, requirements, adress, profile, report_hint,
		 * report_text.
		 */
		public final static int deatils_job_contacts_hint = 2131230744;

		public final static int deatils_job_money_hint = 2131230745;

		public final static int delete = 2131230846;

		public final static int delete_fail = 2131231008;

		public final static int delete_now = 2131231006;

		public final static int detail_job_requirements_hint = 2131230748;

		public final static int details_collection = 2131230756;

		public final static int details_job_adress_hint = 2131230749;

		public final static int details_job_company_hint = 2131230743;

		public final static int details_job_profile_hint = 2131230750;

		public final static int details_job_related_hint = 2131230758;

		/**
		 * details_main_home (2131230753) starts the next run: near, share, collection, phonecall,
		 * related, ending at 2131230758.
		 */
		public final static int details_main_home = 2131230753;

		public final static int details_near = 2131230754;

		public final static int details_phone_button = 2131230747;

		public final static int details_phone_hint = 2131230746;

		public final static int details_phonecall = 2131230757;

		public final static int details_report_hint = 2131230751;

		public final static int details_report_text = 2131230752;

		public final static int details_share = 2131230755;

		public final static int done_auth_progress = 2131230837;

		public final static int download = 2131230978;

		public final static int download_finish = 2131230980;

		public final static int download_finish2 = 2131230981;

		public final static int download_now = 2131230979;

		public final static int dynamic = 2131230858;

		public final static int edit = 2131230845;

		/**
		 * education (2131230869) is the label; education1 to education6 are 2131230937 to
		 * 2131230942, and experience1 follows at 2131230943.
		 */
		public final static int education = 2131230869;

		/**
		 * education1 is 2131230937, so educationN is 2131230936 plus N for N from 1 to 6;
		 * education6 gives 2131230942.
		 */
		public final static int education1 = 2131230937;

		public final static int education2 = 2131230938;

		public final static int education3 = 2131230939;

		public final static int education4 = 2131230940;

		public final static int education5 = 2131230941;

		public final static int education6 = 2131230942;

		public final static int employment_Job = 2131231060;

		public final static int employment_policy = 2131231062;

		public final static int enterprise_authentication_con = 2131231021;

		public final static int enterprise_authentication_why = 2131231020;

		public final static int enterprise_recruitment = 2131231019;

		public final static int exit = 2131230891;

		public final static int exit_app = 2131230893;

		public final static int expectpost = 2131230872;

		/**
		 * experience1 to experience5 are 2131230943 to 2131230947, and salary1 begins right after
		 * at 2131230948.
		 */
		public final static int experience1 = 2131230943;

		public final static int experience2 = 2131230944;

		public final static int experience3 = 2131230945;

		public final static int experience4 = 2131230946;

		public final static int experience5 = 2131230947;

		public final static int experience_hint = 2131230877;

		public final static int fenqian = 2131230887;

		public final static int fillin_auth_info = 2131230847;

		/**
		 * Each find_ prompt sits one below its field: find_name_prompt 2131230804, find_name
		 * 2131230805, find_email_prompt 2131230806, find_email 2131230807, then find_pass_button
		 * 2131230808.
		 */
		public final static int find_email = 2131230807;

		public final static int find_email_prompt = 2131230806;

		public final static int find_name = 2131230805;

		public final static int find_name_prompt = 2131230804;

		public final static int find_pass = 2131230789;

		public final static int find_pass_button = 2131230808;

		public final static int found = 2131230860;

		public final static int fullselfinfor = 2131230876;

		public final static int gw_address = 2131231003;

		public final static int gw_city = 2131231002;

		public final static int gw_consmall = 2131230995;

		public final static int gw_dl = 2131231001;

		/**
		 * The gw_ strings interleave with input_ strings from 2131230993: input_gwname,
		 * input_recnum, gw_consmall, input_telname, input_telphone, gw_yqsmall, gw_salary,
		 * gw_type, gw_dl, gw_city, gw_address, then arer_long at 2131231004.
		 */
		public final static int gw_salary = 2131230999;

		public final static int gw_type = 2131231000;

		public final static int gw_yqsmall = 2131230998;

		public final static int have_agree = 2131230862;

		public final static int head_prompt = 2131231057;

		public final static int hinit_input = 2131230882;

		public final static int hinit_select = 2131230883;

		public final static int hint_email_prompt = 2131230738;

		public final static int history_record = 2131231036;

		public final static int home = 2131231012;

		/**
		 * home_pop1 (2131231049) and home_pop2 (2131231050) follow msgsetting_sound (2131231048)
		 * and come before save (2131231051).
		 */
		public final static int home_pop1 = 2131231049;

		public final static int home_pop2 = 2131231050;

		public final static int hotsearch = 2131231013;

		public final static int input_gwname = 2131230993;

		public final static int input_nickname = 2131230915;

		public final static int input_phone = 2131230913;

		public final static int input_recnum = 2131230994;

		public final static int input_telname = 2131230996;

		public final static int input_telphone = 2131230997;

		/**
		 * The unit inputs run unitname 2131230963, unitphone, unitaddress, unitaddress_long,
		 * unitcon, then upload_business, submit and submit_fail ending at 2131230970.
		 */
		public final static int input_unitaddress = 2131230965;

		public final static int input_unitcon = 2131230967;

		public final static int input_unitname = 2131230963;

		public final static int input_unitphone = 2131230964;

		public final static int ins_detail = 2131230972;

		public final static int is_sms = 2131230927;

		public final static int jianli = 2131230889;

		public final static int job_address = 2131230741;

		public final static int job_fair = 2131230740;

		/**
		 * jobfair hints form two runs: tel, fixed_line, venues, adress at 2131230759 to
		 * 2131230762, and venue, date, contacts, job_requirements, job_adress at 2131230777 to
		 * 2131230781.
		 */
		public final static int jobfair_adress_hint = 2131230762;

		public final static int jobfair_detail_contacts_hint = 2131230779;

		public final static int jobfair_detail_date_hint = 2131230778;

		public final static int jobfair_detail_job_requirements_hint = 2131230780;

		public final static int jobfair_detail_venue_hint = 2131230777;

		public final static int jobfair_details_job_adress_hint = 2131230781;

		public final static int jobfair_fixed_line_hint = 2131230760;

		public final static int jobfair_tel_hint = 2131230759;

		public final static int jobfair_venues_hint = 2131230761;

		/**
		 * jpostManage1 (2131231010) and jpostManage2 (2131231011) sit directly below home
		 * (2131231012).
		 */
		public final static int jpostManage1 = 2131231010;

		public final static int jpostManage2 = 2131231011;

		/**
		 * The jpost_ labels run name 2131230814, num, salary, type, describ, demand, then deadline
		 * 2131230820, jpost_addr, linkman, phone, tag and area to 2131230825.
		 */
		public final static int jpost_addr = 2131230821;

		public final static int jpost_demand = 2131230819;

		public final static int jpost_describ = 2131230818;

		public final static int jpost_manage = 2131230853;

		public final static int jpost_name = 2131230814;

		public final static int jpost_num = 2131230815;

		public final static int jpost_salary = 2131230816;

		public final static int jpost_type = 2131230817;

		public final static int line_prompt = 2131230723;

		public final static int linkman = 2131230822;

		public final static int load_ing = 2131230776;

		public final static int loading = 2131230933;

		public final static int loading_now = 2131231009;

		/**
		 * login_button (2131230785) is one above reg_button (2131230784) and one below
		 * login_resgit_button (2131230786).
		 */
		public final static int login_button = 2131230785;

		public final static int login_name = 2131230782;

		public final static int login_pass = 2131230783;

		public final static int login_resgit_button = 2131230786;

		public final static int logining = 2131230787;

		public final static int logout = 2131231018;

		public final static int logout_app = 2131230894;

		public final static int look_specialty = 2131231053;

		public final static int mail_nonull = 2131230930;

		public final static int main_center = 2131230727;

		public final static int main_major = 2131230936;

		public final static int man = 2131230909;

		public final static int miaoqian = 2131230886;

		/**
		 * mine holds 2131230720, the lowest string value, although it is declared deep inside the
		 * list.
		 */
		public final static int mine = 2131230720;

		public final static int modify_button = 2131230793;

		public final static int modify_companyinfo = 2131230849;

		public final static int modify_password = 2131230801;

		public final static int modify_resume = 2131230828;

		public final static int msg = 2131230859;

		public final static int msg_center = 2131231017;

		/**
		 * msgsetting (2131231042) heads a run of seven: newmsg_job, newmsg_friends, newmsg_fgroup,
		 * newmsg_sys, shake, sound, ending at 2131231048.
		 */
		public final static int msgsetting = 2131231042;

		public final static int msgsetting_newmsg_fgroup = 2131231045;

		public final static int msgsetting_newmsg_friends = 2131231044;

		public final static int msgsetting_newmsg_job = 2131231043;

		public final static int msgsetting_newmsg_sys = 2131231046;

		public final static int msgsetting_shake = 2131231047;

		public final static int msgsetting_sound = 2131231048;

		public final static int my_collect = 2131231032;

		public final static int mycollect_content = 2131231059;

		public final static int myedit = 2131230908;

		public final static int myexperience = 2131230874;

		public final static int myresume = 2131230826;

		/**
		 * n_a (2131231079) sits between widget_4_2 (2131231078) and tb_munion_tip_download_prefix
		 * (2131231080).
		 */
		public final static int n_a = 2131231079;

		public final static int name_empty = 2131230884;

		public final static int name_nonull = 2131230906;

		public final static int nearby_post = 2131230925;

		public final static int net_error2 = 2131230898;

		public final static int net_error3 = 2131230903;

		public final static int new_password = 2131230791;

		public final static int newest_ver = 2131230767;

		public final static int news_of_work = 2131230899;

		public final static int nickname_nonull = 2131230916;

		public final static int no_function = 2131230900;

		public final static int nodata = 2131230922;

		public final static int noinfor = 2131230924;

		public final static int nothing = 2131230929;

		public final static int old_password = 2131230790;

		public final static int opping = 2131230934;

		public final static int overdue = 2131230854;

		public final static int pas_no_equal = 2131230926;

		public final static int pas_nonull = 2131230907;

		/**
		 * The per_ prompts take 2131230729 to 2131230737 in the order image, sign, info,
		 * text_name, sex, date, addres, email, tel; hint_email_prompt follows at 2131230738.
		 */
		public final static int per_addres_prompt = 2131230735;

		public final static int per_date_prompt = 2131230734;

		public final static int per_email_prompt = 2131230736;

		public final static int per_image = 2131230729;

		public final static int per_info_prompt = 2131230731;

		public final static int per_sex_prompt = 2131230733;

		public final static int per_sign_prompt = 2131230730;

		public final static int per_tel_prompt = 2131230737;

		public final static int per_text_name_prompt = 2131230732;

		public final static int permission_propmt1 = 2131230880;

		public final static int permission_propmt2 = 2131230881;

		public final static int permission_setting = 2131230879;

		public final static int phone = 2131230823;

		public final static int phoneGallery = 2131230851;

		public final static int phone_empty = 2131230885;

		public final static int phone_nonull = 2131230914;

		public final static int photo = 2131230920;

		public final static int please_select = 2131230829;

		public final static int positionsalary = 2131230873;

		public final static int preferential_card = 2131231033;

		public final static int profession_specialty = 2131231058;

		public final static int prompt = 2131230895;

		public final static int propt_now = 2131231007;

		public final static int publish_job = 2131230830;

		public final static int publish_job_info = 2131230831;

		public final static int published = 2131230855;

		public final static int pugong = 2131230921;

		/**
		 * By value the four pull_to_refresh labels run pull 2131230772, release 2131230773,
		 * refreshing 2131230774, tap 2131230775; declaration puts refreshing before release.
		 */
		public final static int pull_to_refresh_pull_label = 2131230772;

		public final static int pull_to_refresh_refreshing_label = 2131230774;

		public final static int pull_to_refresh_release_label = 2131230773;

		public final static int pull_to_refresh_tap_label = 2131230775;

		public final static int realname = 2131230864;

		public final static int recom = 2131231016;

		public final static int recruit = 2131230928;

		public final static int recruit_num = 2131230935;

		/**
		 * reg_button (2131230784) falls inside the login block, apart from the reg_ fields at
		 * 2131230794 to 2131230800.
		 */
		public final static int reg_button = 2131230784;

		public final static int reg_email = 2131230797;

		public final static int reg_email_prompt = 2131230796;

		/**
		 * Each reg_ prompt is one below its field: name_prompt 2131230794 and name 2131230795,
		 * email_prompt and email, pass_prompt and pass, then reg_reg_button at 2131230800.
		 */
		public final static int reg_name = 2131230795;

		public final static int reg_name_prompt = 2131230794;

		public final static int reg_pass = 2131230799;

		public final static int reg_pass_prompt = 2131230798;

		public final static int reg_reg_button = 2131230800;

		public final static int ren = 2131230843;

		public final static int repeat_password = 2131230792;

		public final static int report = 2131230904;

		public final static int report_con = 2131230905;

		public final static int request = 2131230856;

		public final static int request_msg = 2131231035;

		public final static int resume_modify_head = 2131230865;

		public final static int resumephoto = 2131230863;

		/**
		 * salary1 to salary4 are 2131230948 to 2131230951; unlimit (2131230952) follows, then
		 * arrgroupid1.
		 */
		public final static int salary1 = 2131230948;

		public final static int salary2 = 2131230949;

		public final static int salary3 = 2131230950;

		public final static int salary4 = 2131230951;

		public final static int save = 2131231051;

		public final static int search_button = 2131230742;

		public final static int search_near = 2131231015;

		public final static int search_remuse = 2131231022;

		public final static int select_classes = 2131230844;

		public final static int select_img = 2131230919;

		public final static int select_sex = 2131230917;

		public final static int selfassessment = 2131230875;

		public final static int server_nofile = 2131230977;

		public final static int server_nonet = 2131230976;

		public final static int service_tel = 2131231063;

		public final static int set = 2131230901;

		public final static int set_date_btn_sure = 2131230803;

		public final static int set_date_btn_sure_prompt = 2131230802;

		public final static int set_pic = 2131230918;

		public final static int share_app = 2131231039;

		public final static int shiqian = 2131230888;

		public final static int sign_name = 2131230911;

		public final static int sign_name_nonull = 2131230912;

		public final static int sms_info = 2131230931;

		public final static int sms_info2 = 2131230932;

		public final static int software_help = 2131231064;

		/**
		 * softwarehelp_content1 to content11 take 2131231067 to 2131231077 in numeric order, so
		 * contentN is 2131231066 plus N. Declaration places content10 and content11 right after
		 * content1, which follows text order, not value order.
		 */
		public final static int softwarehelp_content1 = 2131231067;

		/**
		 * softwarehelp_content10 is 2131231076, ninth by position in the list but tenth by value.
		 */
		public final static int softwarehelp_content10 = 2131231076;

		public final static int softwarehelp_content11 = 2131231077;

		public final static int softwarehelp_content2 = 2131231068;

		public final static int softwarehelp_content3 = 2131231069;

		public final static int softwarehelp_content4 = 2131231070;

		public final static int softwarehelp_content5 = 2131231071;

		public final static int softwarehelp_content6 = 2131231072;

		public final static int softwarehelp_content7 = 2131231073;

		public final static int softwarehelp_content8 = 2131231074;

		public final static int softwarehelp_content9 = 2131231075;

		public final static int specialty = 2131231052;

		public final static int submit = 2131230969;

		public final static int submit_fail = 2131230970;

		public final static int sure = 2131230896;

		public final static int sys_msg = 2131231034;

		public final static int system = 2131230857;

		/**
		 * tag (2131230824) is the jpost label; tag1 to tag7 are 2131230982 to 2131230988, so tagN
		 * is 2131230981 plus N.
		 */
		public final static int tag = 2131230824;

		public final static int tag1 = 2131230982;

		public final static int tag2 = 2131230983;

		public final static int tag3 = 2131230984;

		public final static int tag4 = 2131230985;

		public final static int tag5 = 2131230986;

		public final static int tag6 = 2131230987;

		public final static int tag7 = 2131230988;

		/**
		 * tb_munion_tip_download_prefix (2131231080) sits just below the umeng_common run that
		 * starts at 2131231081.
		 */
		public final static int tb_munion_tip_download_prefix = 2131231080;

		public final static int tel_null = 2131230975;

		public final static int telnumber = 2131230871;

		public final static int telphone = 2131230974;

		public final static int test_version = 2131230902;

		/**
		 * The text_num_limited entries are not consecutive: _30 is 2131230832, while _10, 2_10 and
		 * 2_20 take 2131230840 to 2131230842.
		 */
		public final static int text_num_limited2_10 = 2131230841;

		public final static int text_num_limited2_20 = 2131230842;

		public final static int text_num_limited_10 = 2131230840;

		public final static int text_num_limited_30 = 2131230832;

		public final static int toast_net_error = 2131230721;

		public final static int transmit = 2131231055;

		/**
		 * The umeng_common strings take 2131231081 to 2131231095, fifteen values in a row,
		 * starting with action_info_exist and ending with icon.
		 */
		public final static int umeng_common_action_cancel = 2131231085;

		public final static int umeng_common_action_continue = 2131231084;

		public final static int umeng_common_action_info_exist = 2131231081;

		public final static int umeng_common_action_pause = 2131231083;

		public final static int umeng_common_download_failed = 2131231091;

		public final static int umeng_common_download_finish = 2131231092;

		public final static int umeng_common_download_notification_prefix = 2131231086;

		public final static int umeng_common_icon = 2131231095;

		public final static int umeng_common_info_interrupt = 2131231082;

		public final static int umeng_common_network_break_alert = 2131231090;

		public final static int umeng_common_patch_finish = 2131231093;

		public final static int umeng_common_pause_notification_prefix = 2131231087;

		public final static int umeng_common_silent_download_finish = 2131231094;

		public final static int umeng_common_start_download_notification = 2131231088;

		public final static int umeng_common_start_patch_notification = 2131231089;

		public final static int unitaddress_long = 2131230966;

		public final static int unlimit = 2131230952;

		public final static int update_prompt = 2131230770;

		public final static int updateresume_fail = 2131230962;

		public final static int updateresume_success = 2131230961;

		public final static int upload = 2131230813;

		public final static int upload_business = 2131230968;

		/**
		 * The upload results run upload_now 2131230956, upload_success 2131230957, upload_fail
		 * 2131230958, then createresume_success, createresume_fail, updateresume_success and
		 * updateresume_fail to 2131230962.
		 */
		public final static int upload_fail = 2131230958;

		public final static int upload_now = 2131230956;

		public final static int upload_success = 2131230957;

		public final static int use_help = 2131230764;

		public final static int version_update_prompt = 2131230765;

		public final static int version_update_text_newest = 2131230766;

		public final static int vocational_training = 2131230739;

		public final static int widget_4_2 = 2131231078;

		public final static int woman = 2131230910;

		/**
		 * workexperience is 2131230870, inside the resume-label run; the unrelated myexperience
		 * (2131230874) and experience_hint (2131230877) lie in the same run.
		 */
		public final static int workexperience = 2131230870;
	}

	/**
	 * One hundred and twelve layout values, each exactly one above the field before it in the
	 * order written, from about 2130903040 to webv 2130903151. A field's position in the list is
	 * therefore its value minus 2130903040: webv gives 2130903151 − 2130903040 = 111, the last of
	 * 112 slots.
	 */
	public static final class Layouts {

		/**
		 * Lowest layout value and position 0; the name repeats Strings.about, whose value
		 * 2131230728 is unrelated.
		 */
		public final static int about = 2130903040;

		public final static int add_friend = 2130903041;

		public final static int advancedlist_activity = 2130903042;

		public final static int advicefeedbacktitle = 2130903043;

		public final static int alljob = 2130903044;

		public final static int alljob_item = 2130903045;

		public final static int alljob_item2 = 2130903046;

		public final static int appstart = 2130903047;

		public final static int authentication_edit = 2130903048;

		public final static int authentication_modify = 2130903049;

		public final static int authentication_result = 2130903050;

		public final static int check_resource_pic = 2130903051;

		public final static int citylist = 2130903052;

		public final static int collction_list_item = 2130903053;

		public final static int contact = 2130903054;

		public final static int corporate = 2130903055;

		public final static int custom_loading_dialog = 2130903056;

		public final static int detail_activity = 2130903057;

		public final static int detail_address = 2130903058;

		public final static int detail_phone_item = 2130903059;

		public final static int details_one_activity = 2130903060;

		public final static int details_phonecall_dialog = 2130903061;

		public final static int details_share_dialog = 2130903062;

		public final static int dialog_cancle = 2130903063;

		public final static int dialog_exit = 2130903064;

		public final static int dialog_menu = 2130903065;

		public final static int download_notification_layout = 2130903066;

		public final static int employmentpolicy = 2130903067;

		public final static int employmentpolicy_item = 2130903068;

		public final static int find_training = 2130903069;

		public final static int find_training_cq = 2130903070;

		public final static int find_training_item = 2130903071;

		public final static int findpassword = 2130903072;

		public final static int findtraining_apply = 2130903073;

		public final static int findtraining_detail = 2130903074;

		public final static int findtraining_item = 2130903075;

		public final static int found = 2130903076;

		/**
		 * home is 2130903077, position 37 in the list, and home_title follows at 2130903078.
		 */
		public final static int home = 2130903077;

		public final static int home_title = 2130903078;

		public final static int hot_class = 2130903079;

		public final static int input = 2130903080;

		public final static int install = 2130903081;

		public final static int item_imgv = 2130903082;

		public final static int item_listv_jpost = 2130903083;

		public final static int item_msg = 2130903084;

		public final static int item_resqmsg = 2130903085;

		public final static int item_select_city = 2130903086;

		public final static int item_sysmsg = 2130903087;

		public final static int item_tv = 2130903088;

		public final static int jobfair_activity = 2130903089;

		public final static int jobfair_list_item = 2130903090;

		public final static int jobfair_phone_item = 2130903091;

		public final static int jobfairdetail_activity = 2130903092;

		public final static int jpost_edit = 2130903093;

		public final static int jpost_manage = 2130903094;

		public final static int layout_prompt = 2130903095;

		public final static int layout_version_update = 2130903096;

		public final static int level1 = 2130903097;

		public final static int line = 2130903098;

		public final static int listview_footer = 2130903099;

		public final static int login_activity = 2130903100;

		public final static int main = 2130903101;

		public final static int modify_password_activity = 2130903102;

		public final static int msg_center = 2130903103;

		public final static int msg_request = 2130903104;

		public final static int msg_sys = 2130903105;

		public final static int msgsetting = 2130903106;

		public final static int mycollect = 2130903107;

		public final static int myresume = 2130903108;

		public final static int near_list_item = 2130903109;

		public final static int nearfriend_item = 2130903110;

		public final static int nearjobs_activity = 2130903111;

		public final static int newsituation_activity = 2130903112;

		public final static int newsituation_list_item = 2130903113;

		public final static int organitem = 2130903114;

		public final static int other_title = 2130903115;

		public final static int pagerframe_one_list = 2130903116;

		public final static int per_gridview_item = 2130903117;

		public final static int personal_center = 2130903118;

		public final static int personaledit = 2130903119;

		public final static int policydetail = 2130903120;

		public final static int popupwindow_pull_down = 2130903121;

		public final static int pull_down_list_item = 2130903122;

		/**
		 * pull_to_refresh_head (2130903123) and pull_to_refresh_header (2130903124) are two
		 * separate layouts one value apart.
		 */
		public final static int pull_to_refresh_head = 2130903123;

		public final static int pull_to_refresh_header = 2130903124;

		public final static int recommendedforyou = 2130903125;

		public final static int record_jpost = 2130903126;

		public final static int register_activity = 2130903127;

		public final static int repct_activity = 2130903128;

		public final static int searchjob = 2130903129;

		public final static int searchspecialty = 2130903130;

		public final static int set_date = 2130903131;

		public final static int setting = 2130903132;

		public final static int softwarehelp = 2130903133;

		public final static int specialtyperson = 2130903134;

		public final static int stuation_detailactivity = 2130903135;

		public final static int tap_top = 2130903136;

		public final static int tb_munion_aditem = 2130903137;

		public final static int tb_munion_adview = 2130903138;

		public final static int title_alljob = 2130903139;

		public final static int title_c = 2130903140;

		public final static int title_center = 2130903141;

		public final static int title_myresume = 2130903142;

		public final static int toast = 2130903143;

		public final static int umeng_common_download_notification = 2130903144;

		public final static int umeng_update_dialog = 2130903145;

		public final static int usehelp = 2130903146;

		public final static int userinfo_activity = 2130903147;

		public final static int userinfo_personal = 2130903148;

		public final static int userinfo_resume = 2130903149;

		public final static int wait_view = 2130903150;

		/**
		 * webv is the last declared layout and the highest, 2130903151; the next free value above
		 * the band is 2130903152.
		 */
		public final static int webv = 2130903151;
	}

	/**
	 * View id values lie between pullDownFromTop (2131099648) and webv_pb (2131100324), a span of
	 * 677 numbers. Ids are declared by name but numbered by the screen element they belong to, so
	 * one screen's ids cluster together: the resume rows, for example, fill 2131100045 to
	 * 2131100102. Several names also appear in Strings or Drawables with different values.
	 */
	public static final class Ids {

		/**
		 * about_check (2131099653) and about_msg (2131099654) are consecutive;
		 * Drawables.about_check is a different number, 2130837505.
		 */
		public final static int about_check = 2131099653;

		public final static int about_msg = 2131099654;

		public final static int ad_image = 2131100267;

		public final static int add_ed = 2131099656;

		public final static int add_text = 2131099655;

		public final static int address = 2131100110;

		public final static int address_image = 2131099738;

		public final static int address_text = 2131099739;

		public final static int advanced_jobs_list = 2131099663;

		public final static int advicefeedback = 2131099664;

		public final static int agree = 2131099659;

		/**
		 * The alljob ids run tablayout 2131099671, item_tablerow, item_name1 to name3, item_line,
		 * item_tablayout, then item2_tablerow, item2_name1 to name3 and item2_line ending at
		 * 2131099682.
		 */
		public final static int alljob_item2_line = 2131099682;

		public final static int alljob_item2_name1 = 2131099679;

		public final static int alljob_item2_name2 = 2131099680;

		public final static int alljob_item2_name3 = 2131099681;

		public final static int alljob_item2_tablerow = 2131099678;

		public final static int alljob_item_line = 2131099676;

		public final static int alljob_item_name1 = 2131099673;

		public final static int alljob_item_name2 = 2131099674;

		public final static int alljob_item_name3 = 2131099675;

		public final static int alljob_item_tablayout = 2131099677;

		public final static int alljob_item_tablerow = 2131099672;

		public final static int alljob_scrollView = 2131099668;

		public final static int alljob_tablayout = 2131099671;

		public final static int app_start_layout_pb = 2131099687;

		public final static int arraw = 2131100141;

		/**
		 * arrow1 to arrow4 are interleaved with jpost ids: arrow1 2131099969 follows jpost_edit_t,
		 * arrow2 2131099972 follows jpost_classify, arrow3 2131099980 follows jpost_tag, arrow4
		 * 2131099983 follows jpost_area.
		 */
		public final static int arrow1 = 2131099969;

		public final static int arrow2 = 2131099972;

		public final static int arrow3 = 2131099980;

		public final static int arrow4 = 2131099983;

		/**
		 * Each resume row takes four consecutive ids in the order rel, prompt, arrow, value:
		 * myresume_rel_birth 2131100058, tv_birth_prompt 2131100059, arrow_birth 2131100060,
		 * tv_birth 2131100061.
		 */
		public final static int arrow_birth = 2131100060;

		public final static int arrow_competence = 2131100097;

		public final static int arrow_education = 2131100072;

		public final static int arrow_expectpost = 2131100076;

		public final static int arrow_expectsalary = 2131100080;

		public final static int arrow_local = 2131100064;

		public final static int arrow_myexperience = 2131100088;

		public final static int arrow_name = 2131100052;

		public final static int arrow_phonepermission = 2131100101;

		public final static int arrow_selfassessment = 2131100092;

		public final static int arrow_sex = 2131100056;

		public final static int arrow_telnumber = 2131100068;

		public final static int arrow_workexperience = 2131100084;

		/**
		 * The auth_edit ids run et_name 2131099688, et_phone, et_addr, et_intro, tv_left,
		 * layout_license, imgv_license, btn_commit at 2131099695.
		 */
		public final static int auth_edit_btn_commit = 2131099695;

		public final static int auth_edit_et_addr = 2131099690;

		public final static int auth_edit_et_intro = 2131099691;

		public final static int auth_edit_et_name = 2131099688;

		public final static int auth_edit_et_phone = 2131099689;

		public final static int auth_edit_imgv_license = 2131099694;

		public final static int auth_edit_layout_license = 2131099693;

		public final static int auth_edit_tv_left = 2131099692;

		/**
		 * The auth_modify ids run tv_name 2131099696 to btn_commit 2131099702: seven values, with
		 * tv_name in place of et_name and no layout_license.
		 */
		public final static int auth_modify_btn_commit = 2131099702;

		public final static int auth_modify_et_addr = 2131099698;

		public final static int auth_modify_et_intro = 2131099699;

		public final static int auth_modify_et_phone = 2131099697;

		public final static int auth_modify_imgv_license = 2131099701;

		public final static int auth_modify_tv_left = 2131099700;

		public final static int auth_modify_tv_name = 2131099696;

		public final static int auth_result_btn_msg = 2131099703;

		public final static int back = 2131100136;

		/**
		 * both (2131099650) is the third of the three lowest ids, after pullDownFromTop
		 * (2131099648) and pullUpFromBottom (2131099649).
		 */
		public final static int both = 2131099650;

		public final static int breakbutton = 2131099723;

		public final static int btn = 2131100280;

		/**
		 * cancle here (2131099658) is a view id, distinct from Strings.cancle (2131230892) and
		 * Strings.cancel (2131230897).
		 */
		public final static int cancle = 2131099658;

		public final static int checkBox1 = 2131100009;

		/**
		 * By value the coll_ ids run name 2131099711, job_name 2131099712, num 2131099713, date
		 * 2131099714; coll_date is declared first but numbered last.
		 */
		public final static int coll_date = 2131099714;

		public final static int coll_job_name = 2131099712;

		public final static int coll_name = 2131099711;

		public final static int coll_num = 2131099713;

		public final static int column_title = 2131099928;

		public final static int commitadvice = 2131099667;

		public final static int contenttext = 2131099666;

		public final static int corporate_btn_authentication_now = 2131099716;

		public final static int corporate_img_job = 2131099717;

		public final static int corporate_img_remuse = 2131099718;

		public final static int corporate_title = 2131099715;

		public final static int dateTextView = 2131100119;

		/**
		 * Detail hints precede their values by one: company_hint 2131099754 and company
		 * 2131099755, contacts_hint 2131099756 and contacts 2131099757, money_hint 2131099758 and
		 * money 2131099759.
		 */
		public final static int deatils_job_contacts = 2131099757;

		public final static int deatils_job_contacts_hint = 2131099756;

		public final static int detail_bottom_layout = 2131099745;

		public final static int detail_content = 2131100201;

		public final static int detail_context = 2131099729;

		public final static int detail_direction = 2131099728;

		public final static int detail_intro = 2131099727;

		public final static int detail_job_related = 2131099770;

		public final static int detail_job_requirements = 2131099767;

		public final static int detail_job_requirements_hint = 2131099766;

		public final static int detail_layout = 2131099722;

		public final static int detail_list_line = 2131099743;

		public final static int detail_list_phone = 2131099740;

		public final static int detail_name = 2131099725;

		public final static int detail_phone_rel = 2131099951;

		public final static int detail_title = 2131100200;

		public final static int detail_type = 2131099726;

		public final static int details_adress = 2131099764;

		public final static int details_adress_arrow = 2131099763;

		/**
		 * The address row runs details_adress_rel 2131099761, details_map 2131099762,
		 * details_adress_arrow 2131099763, details_adress 2131099764.
		 */
		public final static int details_adress_rel = 2131099761;

		public final static int details_collection = 2131099750;

		public final static int details_job_company = 2131099755;

		public final static int details_job_company_hint = 2131099754;

		public final static int details_job_money = 2131099759;

		public final static int details_job_money_hint = 2131099758;

		public final static int details_job_name = 2131099753;

		public final static int details_job_profile = 2131099769;

		public final static int details_job_profile_hint = 2131099768;

		/**
		 * Each related entry takes three consecutive ids: details_job_related01 2131099771,
		 * related_01 2131099772, related_01_price 2131099773; the 02 and 03 triples follow up to
		 * 2131099779.
		 */
		public final static int details_job_related01 = 2131099771;

		public final static int details_job_related02 = 2131099774;

		public final static int details_job_related03 = 2131099777;

		public final static int details_job_related_01 = 2131099772;

		public final static int details_job_related_01_price = 2131099773;

		public final static int details_job_related_02 = 2131099775;

		public final static int details_job_related_02_price = 2131099776;

		public final static int details_job_related_03 = 2131099778;

		public final static int details_job_related_03_price = 2131099779;

		public final static int details_main_home = 2131099747;

		public final static int details_map = 2131099762;

		public final static int details_near = 2131099748;

		public final static int details_phone = 2131099953;

		public final static int details_phone_ImageView = 2131099954;

		public final static int details_phone_hint = 2131099952;

		public final static int details_phonecall = 2131099751;

		/**
		 * The report ids break the hint-then-value pattern: details_report 2131099780, report_hint
		 * 2131099781, report_rel 2131099782, report_text 2131099783.
		 */
		public final static int details_report = 2131099780;

		public final static int details_report_hint = 2131099781;

		public final static int details_report_text = 2131099783;

		public final static int details_share = 2131099749;

		public final static int details_share_msg = 2131099785;

		public final static int details_share_msg_hint = 2131099786;

		public final static int detil_xu_line = 2131099956;

		/**
		 * The menu dialog ids alternate options and dividers: parent 2131099792, dialog_title,
		 * copy, divider, transmit, divider2, colllect, divider3, delete at 2131099800.
		 */
		public final static int dialog_colllect = 2131099798;

		public final static int dialog_copy = 2131099794;

		public final static int dialog_delete = 2131099800;

		public final static int dialog_divider = 2131099795;

		public final static int dialog_divider2 = 2131099797;

		public final static int dialog_divider3 = 2131099799;

		/**
		 * The exit dialog ids run title 2131099787, tv 2131099788, tv_cont 2131099789, btn_ok
		 * 2131099790, btn_cancel 2131099791; ok is numbered before cancel.
		 */
		public final static int dialog_exit_btn_cancel = 2131099791;

		public final static int dialog_exit_btn_ok = 2131099790;

		public final static int dialog_exit_title = 2131099787;

		public final static int dialog_exit_tv = 2131099788;

		public final static int dialog_exit_tv_cont = 2131099789;

		public final static int dialog_phonecall_listview = 2131099784;

		public final static int dialog_title = 2131099793;

		public final static int dialog_transmit = 2131099796;

		public final static int domestic_consumer = 2131100219;

		public final static int dxiangqingl_line = 2131099760;

		public final static int employmentpolicy_item_content = 2131099810;

		public final static int employmentpolicy_item_head = 2131099807;

		public final static int employmentpolicy_item_layout = 2131099806;

		public final static int employmentpolicy_item_name = 2131099808;

		public final static int employmentpolicy_item_time = 2131099809;

		public final static int employmentpolicy_list = 2131099805;

		public final static int enterprise_users = 2131100220;

		public final static int fileName = 2131099802;

		public final static int find_email = 2131099829;

		public final static int find_name = 2131099828;

		public final static int find_pass = 2131100010;

		public final static int find_pass_button = 2131099830;

		public final static int find_training_cq_list = 2131099814;

		/**
		 * find_training_flipper (2131099811) opens the training run, followed by
		 * find_training_list, find_training_tablayout, find_training_cq_list and
		 * find_training_item_tablerow up to 2131099815.
		 */
		public final static int find_training_flipper = 2131099811;

		public final static int find_training_item_img1 = 2131099817;

		public final static int find_training_item_img2 = 2131099821;

		public final static int find_training_item_img3 = 2131099825;

		/**
		 * Each training cell takes layout, img, tv and, for the first two, line: cell 1 is
		 * 2131099816 to 2131099819, cell 2 is 2131099820 to 2131099823, cell 3 is 2131099824 to
		 * 2131099826, then find_training_item_line at 2131099827.
		 */
		public final static int find_training_item_layout1 = 2131099816;

		public final static int find_training_item_layout2 = 2131099820;

		public final static int find_training_item_layout3 = 2131099824;

		public final static int find_training_item_line = 2131099827;

		public final static int find_training_item_line1 = 2131099819;

		public final static int find_training_item_line2 = 2131099823;

		public final static int find_training_item_tablerow = 2131099815;

		public final static int find_training_item_tv1 = 2131099818;

		public final static int find_training_item_tv2 = 2131099822;

		public final static int find_training_item_tv3 = 2131099826;

		public final static int find_training_list = 2131099812;

		public final static int find_training_tablayout = 2131099813;

		/**
		 * The apply form ids run realname 2131099831, age, phone, email, button at 2131099835, one
		 * above find_pass_button (2131099830).
		 */
		public final static int findtraining_apply_age = 2131099832;

		public final static int findtraining_apply_button = 2131099835;

		public final static int findtraining_apply_email = 2131099834;

		public final static int findtraining_apply_phone = 2131099833;

		public final static int findtraining_apply_realname = 2131099831;

		/**
		 * The findtraining_detai ids take 2131099836 to 2131099848, ending with apply_button;
		 * layout_tel (2131099845) and tel (2131099846) sit between lxr and lxdh.
		 */
		public final static int findtraining_detai_apply_button = 2131099848;

		public final static int findtraining_detai_bmsj = 2131099838;

		public final static int findtraining_detai_layout_tel = 2131099845;

		public final static int findtraining_detai_lxdh = 2131099847;

		public final static int findtraining_detai_lxr = 2131099844;

		public final static int findtraining_detai_pxdj = 2131099841;

		public final static int findtraining_detai_pxgz = 2131099837;

		public final static int findtraining_detai_pxjg = 2131099843;

		public final static int findtraining_detai_pxks = 2131099840;

		public final static int findtraining_detai_pxnr = 2131099842;

		public final static int findtraining_detai_pxsj = 2131099839;

		public final static int findtraining_detai_pxxm = 2131099836;

		public final static int findtraining_detai_tel = 2131099846;

		public final static int findtraining_item_address = 2131099852;

		public final static int findtraining_item_layout = 2131099849;

		public final static int findtraining_item_name = 2131099850;

		public final static int findtraining_item_time = 2131099851;

		public final static int friends = 2131100138;

		public final static int group_title = 2131099927;

		public final static int headView = 2131100132;

		public final static int head_arrowImageView = 2131100205;

		public final static int head_contentLayout = 2131100204;

		public final static int head_lastUpdatedTextView = 2131100208;

		public final static int head_progressBar = 2131100206;

		public final static int head_tipsTextView = 2131100207;

		/**
		 * home_alljob_button (2131099882) follows the hot-search run directly, and home_recom
		 * begins at 2131099883.
		 */
		public final static int home_alljob_button = 2131099882;

		public final static int home_gallery_layout = 2131099862;

		public final static int home_horizontalscrollv = 2131099860;

		/**
		 * The seven hot-search buttons are not consecutive: button1 to button4 are 2131099874 to
		 * 2131099877, home_hotsearch_line takes 2131099878, and button5 to button7 are 2131099879
		 * to 2131099881.
		 */
		public final static int home_hotsearch_button1 = 2131099874;

		public final static int home_hotsearch_button2 = 2131099875;

		public final static int home_hotsearch_button3 = 2131099876;

		public final static int home_hotsearch_button4 = 2131099877;

		public final static int home_hotsearch_button5 = 2131099879;

		public final static int home_hotsearch_button6 = 2131099880;

		public final static int home_hotsearch_button7 = 2131099881;

		public final static int home_hotsearch_lilayout = 2131099873;

		public final static int home_hotsearch_line = 2131099878;

		public final static int home_hs_arrowleft = 2131099859;

		public final static int home_hs_arrowright = 2131099861;

		/**
		 * Each home shortcut has a layout id then its hs_ id: layout_employ 2131099863 and
		 * hs_employ 2131099864, then jobfair, train, newsomething and postjob in pairs up to
		 * 2131099872.
		 */
		public final static int home_hs_employ = 2131099864;

		public final static int home_hs_jobfair = 2131099866;

		public final static int home_hs_newsomething = 2131099870;

		public final static int home_hs_postjob = 2131099872;

		public final static int home_hs_train = 2131099868;

		public final static int home_image = 2131099669;

		public final static int home_layout_employ = 2131099863;

		public final static int home_layout_jobfair = 2131099865;

		public final static int home_layout_newsomething = 2131099869;

		public final static int home_layout_postjob = 2131099871;

		public final static int home_layout_train = 2131099867;

		public final static int home_nearjob = 2131099887;

		public final static int home_nearjob_imgv = 2131099888;

		public final static int home_nearjob_tv = 2131099889;

		public final static int home_nearjob_tv_cur = 2131099890;

		/**
		 * The recom ids run home_recom 2131099883, imgv 2131099884, tv 2131099885, imgnew
		 * 2131099886; the nearjob ids follow from 2131099887.
		 */
		public final static int home_recom = 2131099883;

		public final static int home_recom_imgnew = 2131099886;

		public final static int home_recom_imgv = 2131099884;

		public final static int home_recom_tv = 2131099885;

		public final static int home_scrollView = 2131099855;

		/**
		 * The title bar ids run home_title 2131099893, title_image, title_position, tv_position,
		 * tv_position2, title_card, title_seach at 2131099899.
		 */
		public final static int home_title = 2131099893;

		public final static int home_title_image = 2131099894;

		public final static int home_title_position = 2131099895;

		public final static int home_title_seach = 2131099899;

		public final static int home_title_tv_position = 2131099896;

		public final static int home_title_tv_position2 = 2131099897;

		public final static int home_tv_hot = 2131099670;

		public final static int home_tv_pop = 2131099891;

		public final static int home_tv_refresh = 2131099892;

		public final static int hot_class_list = 2131099900;

		public final static int imageView = 2131099801;

		public final static int imageView1 = 2131099683;

		public final static int imageView2 = 2131099684;

		public final static int imageView3 = 2131099686;

		public final static int imageView4 = 2131099685;

		public final static int info_img = 2131100027;

		/**
		 * Each message tab label is followed by its not_ id: info_tv_msg 2131100021 and not_msg
		 * 2131100022, info_tv_request and not_request, info_tv_sys and not_sys at 2131100026.
		 */
		public final static int info_tv_msg = 2131100021;

		public final static int info_tv_request = 2131100023;

		public final static int info_tv_sys = 2131100025;

		public final static int info_viewpager = 2131100028;

		public final static int input_et = 2131099901;

		public final static int input_limite = 2131099902;

		public final static int install_cancle = 2131099905;

		public final static int install_confirm = 2131099904;

		public final static int install_dialog = 2131099903;

		public final static int item_friend_imgv_arrow = 2131099915;

		public final static int item_friend_imgv_head = 2131099913;

		public final static int item_friend_tv_content = 2131099919;

		public final static int item_friend_tv_name = 2131099917;

		public final static int item_friend_tv_not = 2131099914;

		public final static int item_friend_tv_time = 2131099918;

		public final static int item_imgv = 2131099906;

		public final static int item_listv_jpost_btn_delete = 2131099909;

		public final static int item_listv_jpost_btn_edit = 2131099908;

		public final static int item_listv_jpost_layout_oper = 2131099907;

		public final static int item_listv_jpost_tv_name = 2131099910;

		public final static int item_listv_jpost_tv_state = 2131099912;

		public final static int item_listv_jpost_tv_time = 2131099911;

		/**
		 * The message item ids interleave three row kinds between 2131099913 and 2131099926;
		 * item_friend_imgv_head takes 2131099913 and item_msg_tv_content takes 2131099926.
		 */
		public final static int item_msg_btn_agree = 2131099923;

		public final static int item_msg_delete_btn = 2131099916;

		public final static int item_msg_imgv_head = 2131099922;

		public final static int item_msg_tv_content = 2131099926;

		public final static int item_msg_tv_name = 2131099925;

		public final static int item_resqmsg_layout = 2131099924;

		public final static int item_resqmsg_tv_time = 2131099921;

		public final static int item_resqmsg_tv_title = 2131099920;

		public final static int item_sysmsg_tv_content = 2131099930;

		public final static int item_sysmsg_tv_time = 2131099929;

		public final static int item_tv = 2131099931;

		public final static int job_address = 2131100109;

		public final static int job_address2 = 2131100142;

		public final static int job_att = 2131100103;

		public final static int job_peonumber = 2131100107;

		public final static int job_require = 2131099765;

		/**
		 * jobfair ids pair hint then value from 2131099934: tel_hint, tel, fixed_line_hint,
		 * fixed_line, venues_hint, venues, then adress_image, adress_hint, adress to 2131099942.
		 */
		public final static int jobfair_adress = 2131099942;

		public final static int jobfair_adress_hint = 2131099941;

		public final static int jobfair_adress_image = 2131099940;

		public final static int jobfair_detail_contacts = 2131099950;

		public final static int jobfair_detail_contacts_hint = 2131099949;

		/**
		 * jobfair_detail_date_hint (2131099947) and jobfair_detail_date (2131099948) sit between
		 * the venue pair and the contacts pair.
		 */
		public final static int jobfair_detail_date = 2131099948;

		public final static int jobfair_detail_date_hint = 2131099947;

		public final static int jobfair_detail_job_requirements = 2131099959;

		public final static int jobfair_detail_job_requirements_hint = 2131099958;

		public final static int jobfair_detail_venue = 2131099946;

		public final static int jobfair_detail_venue_hint = 2131099945;

		public final static int jobfair_details_adress = 2131099963;

		public final static int jobfair_details_adress_arrow = 2131099964;

		public final static int jobfair_details_adress_rel = 2131099960;

		public final static int jobfair_details_job_adress_hint = 2131099961;

		public final static int jobfair_details_job_name = 2131099944;

		public final static int jobfair_details_poii = 2131099962;

		public final static int jobfair_fixed_line = 2131099937;

		public final static int jobfair_fixed_line_hint = 2131099936;

		public final static int jobfair_jobname = 2131099933;

		public final static int jobfair_jobtime = 2131099943;

		public final static int jobfair_listview = 2131099932;

		public final static int jobfair_tel = 2131099935;

		public final static int jobfair_tel_hint = 2131099934;

		public final static int jobfair_venues = 2131099939;

		public final static int jobfair_venues_hint = 2131099938;

		public final static int jobname = 2131100104;

		public final static int jobtime = 2131100106;

		/**
		 * The jpost edit screen takes 2131099965 (jpost_et_name) to 2131099988 (jpost_btn_commit),
		 * with the four arrows and several layout ids interleaved among the fields.
		 */
		public final static int jpost_area = 2131099982;

		public final static int jpost_btn_commit = 2131099988;

		public final static int jpost_classify = 2131099971;

		public final static int jpost_edit_t = 2131099968;

		public final static int jpost_et_addr = 2131099985;

		public final static int jpost_et_demand = 2131099975;

		public final static int jpost_et_describ = 2131099974;

		public final static int jpost_et_linkman = 2131099986;

		public final static int jpost_et_name = 2131099965;

		public final static int jpost_et_num = 2131099966;

		public final static int jpost_et_phone = 2131099987;

		public final static int jpost_img_modify = 2131099990;

		public final static int jpost_img_publish_job = 2131099992;

		public final static int jpost_layout_days = 2131099976;

		public final static int jpost_layout_salary = 2131099967;

		public final static int jpost_layout_tag = 2131099978;

		public final static int jpost_listv = 2131099993;

		public final static int jpost_relayout_modify = 2131099989;

		public final static int jpost_relayout_publish_job = 2131099991;

		public final static int jpost_tag = 2131099979;

		public final static int jpost_tv_area = 2131099984;

		public final static int jpost_tv_classify = 2131099973;

		public final static int jpost_tv_days = 2131099977;

		public final static int jpost_tv_salary = 2131099970;

		public final static int jpost_tv_tag = 2131099981;

		public final static int lay = 2131099746;

		public final static int layout = 2131099741;

		public final static int layout_address = 2131099660;

		public final static int layout_distance = 2131100116;

		public final static int layout_jobs = 2131099661;

		public final static int layout_money = 2131099662;

		public final static int layout_root = 2131099719;

		public final static int layout_version_update_tv = 2131099999;

		public final static int letter = 2131099710;

		public final static int level1_listv = 2131100004;

		public final static int lin2_end = 2131099737;

		public final static int lin2_head = 2131099735;

		public final static int lin_addres = 2131099732;

		public final static int lin_end = 2131099733;

		public final static int lin_head = 2131099731;

		public final static int lin_tel = 2131099736;

		public final static int line = 2131099752;

		public final static int linearLayout1 = 2131099657;

		public final static int linearlayout_title = 2131100137;

		public final static int listv = 2131099708;

		public final static int listview = 2131099651;

		public final static int listview_foot_more = 2131100006;

		public final static int listview_foot_progress = 2131100005;

		public final static int loading = 2131100271;

		public final static int loading_progress_bar = 2131099720;

		public final static int loading_text = 2131099721;

		/**
		 * The login screen ids run login_name 2131100007, login_pass, checkBox1, find_pass,
		 * login_button at 2131100011.
		 */
		public final static int login_button = 2131100011;

		public final static int login_name = 2131100007;

		public final static int login_pass = 2131100008;

		/**
		 * The tab ids run main_tab_group 2131100012, home, msg, found, pcenter at 2131100016.
		 */
		public final static int main_tab_found = 2131100015;

		public final static int main_tab_group = 2131100012;

		public final static int main_tab_home = 2131100013;

		public final static int main_tab_msg = 2131100014;

		public final static int main_tab_pcenter = 2131100016;

		public final static int modify_button = 2131100020;

		public final static int msg_center_listv = 2131100029;

		public final static int msg_request_listv = 2131100030;

		public final static int msg_sys_listv = 2131100031;

		/**
		 * Each message setting takes a relayout id then its checkbox: job 2131100032 and
		 * 2131100033, sys 2131100034 and 2131100035, sound 2131100036 and 2131100037, shake
		 * 2131100038 and 2131100039.
		 */
		public final static int msgsetting_checkbox_job = 2131100033;

		public final static int msgsetting_checkbox_shake = 2131100039;

		public final static int msgsetting_checkbox_sound = 2131100037;

		public final static int msgsetting_checkbox_sys = 2131100035;

		public final static int msgsetting_relayout_job = 2131100032;

		public final static int msgsetting_relayout_shake = 2131100038;

		public final static int msgsetting_relayout_sound = 2131100036;

		public final static int msgsetting_relayout_sys = 2131100034;

		public final static int mycollect_tv = 2131100041;

		public final static int mycollect_work_list = 2131100040;

		public final static int myresume_img_sex = 2131100320;

		public final static int myresume_imgv_photo = 2131100048;

		public final static int myresume_layout1 = 2131100045;

		public final static int myresume_layout2 = 2131100094;

		public final static int myresume_personal_but = 2131100042;

		/**
		 * The resume rows run in four-id steps from rel_name 2131100050; rel_birth is 2131100058,
		 * the third row's first id. The competence row, after layout2 at 2131100094, starts at
		 * 2131100095.
		 */
		public final static int myresume_rel_birth = 2131100058;

		public final static int myresume_rel_competence = 2131100095;

		public final static int myresume_rel_education = 2131100070;

		public final static int myresume_rel_expectpost = 2131100074;

		public final static int myresume_rel_expectsalary = 2131100078;

		public final static int myresume_rel_head = 2131100049;

		public final static int myresume_rel_local = 2131100062;

		public final static int myresume_rel_myexperience = 2131100086;

		public final static int myresume_rel_name = 2131100050;

		public final static int myresume_rel_phonepermission = 2131100099;

		public final static int myresume_rel_selfassessment = 2131100090;

		public final static int myresume_rel_sex = 2131100054;

		public final static int myresume_rel_tel = 2131100066;

		public final static int myresume_rel_workexperience = 2131100082;

		public final static int myresume_setting_but = 2131100043;

		public final static int myresume_tv_birth = 2131100061;

		public final static int myresume_tv_birth_prompt = 2131100059;

		public final static int myresume_tv_competence = 2131100098;

		public final static int myresume_tv_competence_prompt = 2131100096;

		public final static int myresume_tv_education = 2131100073;

		public final static int myresume_tv_education_prompt = 2131100071;

		public final static int myresume_tv_expectpost = 2131100077;

		public final static int myresume_tv_expectpost_prompt = 2131100075;

		public final static int myresume_tv_expectsalary = 2131100081;

		public final static int myresume_tv_expectsalary_prompt = 2131100079;

		public final static int myresume_tv_local = 2131100065;

		public final static int myresume_tv_local_prompt = 2131100063;

		public final static int myresume_tv_myexperience = 2131100089;

		public final static int myresume_tv_myexperience_prompt = 2131100087;

		public final static int myresume_tv_name = 2131100053;

		/**
		 * myresume_tv_name2 (2131100321) and myresume_img_sex (2131100320) lie near the top of the
		 * band, far from the other myresume ids.
		 */
		public final static int myresume_tv_name2 = 2131100321;

		public final static int myresume_tv_name_photo = 2131100046;

		public final static int myresume_tv_name_prompt = 2131100051;

		public final static int myresume_tv_phonepermission = 2131100102;

		public final static int myresume_tv_phonepermission_prompt = 2131100100;

		public final static int myresume_tv_selfassessment = 2131100093;

		public final static int myresume_tv_selfassessment_prompt = 2131100091;

		public final static int myresume_tv_sex = 2131100057;

		public final static int myresume_tv_sex_prompt = 2131100055;

		public final static int myresume_tv_tel_prompt = 2131100067;

		public final static int myresume_tv_telnum = 2131100069;

		public final static int myresume_tv_workexperience = 2131100085;

		public final static int myresume_tv_workexperience_prompt = 2131100083;

		public final static int myresume_viewflipper = 2131100044;

		public final static int near_jobs_list = 2131100117;

		public final static int nearfriend_item_gage = 2131100114;

		public final static int nearfriend_item_gdistance = 2131100115;

		public final static int nearfriend_item_gname = 2131100112;

		public final static int nearfriend_item_gsex = 2131100113;

		public final static int nearfriend_item_head = 2131100111;

		public final static int new_password = 2131100018;

		public final static int new_situation_list = 2131100118;

		/**
		 * The newsituaion ids come in triples from 2131100120; rows one and two list the imageview
		 * before the textview, while rows three and four list the textview first.
		 */
		public final static int newsituaion_four = 2131100129;

		public final static int newsituaion_four_imageview = 2131100131;

		public final static int newsituaion_four_textview = 2131100130;

		public final static int newsituaion_one = 2131100120;

		public final static int newsituaion_one_imageview = 2131100121;

		public final static int newsituaion_one_textview = 2131100122;

		public final static int newsituaion_three = 2131100126;

		public final static int newsituaion_three_imageview = 2131100128;

		public final static int newsituaion_three_textview = 2131100127;

		public final static int newsituaion_two = 2131100123;

		public final static int newsituaion_two_imageview = 2131100124;

		public final static int newsituaion_two_textview = 2131100125;

		public final static int not_msg = 2131100022;

		public final static int not_request = 2131100024;

		public final static int not_sys = 2131100026;

		public final static int old_password = 2131100017;

		public final static int org_major = 2131100135;

		public final static int org_name = 2131100133;

		public final static int org_type = 2131100134;

		public final static int parent = 2131099792;

		public final static int pb = 2131099704;

		public final static int peonumber = 2131100108;

		/**
		 * The per_ rows mostly run rel, prompt, text: rel_date 2131100189, date_prompt 2131100190,
		 * text_date 2131100191. The sign row instead starts with sign_prompt at 2131100178, and
		 * per_rel_image sits apart at 2131100047.
		 */
		public final static int per_addres_prompt = 2131100193;

		public final static int per_date_prompt = 2131100190;

		public final static int per_email_prompt = 2131100195;

		public final static int per_gridview_item_photo = 2131100143;

		public final static int per_info = 2131100182;

		public final static int per_rel_addrs = 2131100192;

		public final static int per_rel_date = 2131100189;

		public final static int per_rel_gridview = 2131100176;

		public final static int per_rel_gridview_prompt = 2131100177;

		public final static int per_rel_image = 2131100047;

		public final static int per_rel_name = 2131100183;

		public final static int per_rel_sex = 2131100186;

		public final static int per_rel_sign = 2131100179;

		public final static int per_rel_tel = 2131100197;

		public final static int per_sex_prompt = 2131100187;

		public final static int per_sign_prompt = 2131100178;

		public final static int per_tel_prompt = 2131100198;

		public final static int per_text_addres = 2131100194;

		public final static int per_text_date = 2131100191;

		public final static int per_text_email = 2131100196;

		public final static int per_text_name = 2131100185;

		public final static int per_text_name_prompt = 2131100184;

		public final static int per_text_sex = 2131100188;

		public final static int per_text_sign = 2131100180;

		public final static int per_text_tel = 2131100199;

		/**
		 * Personal center rows take layout, icon, name, arrow, and sometimes content: the company
		 * row is 2131100162 to 2131100166, the setting row 2131100172 to 2131100175.
		 */
		public final static int personal_center_company_arrow = 2131100165;

		public final static int personal_center_company_content = 2131100166;

		public final static int personal_center_company_icon = 2131100163;

		public final static int personal_center_company_layout = 2131100162;

		public final static int personal_center_company_name = 2131100164;

		public final static int personal_center_image = 2131100146;

		public final static int personal_center_modifyinfo = 2131100145;

		public final static int personal_center_modifyinfo_layout = 2131100144;

		public final static int personal_center_mycollect_arrow = 2131100152;

		public final static int personal_center_mycollect_icon = 2131100150;

		public final static int personal_center_mycollect_layout = 2131100149;

		public final static int personal_center_mycollect_name = 2131100151;

		public final static int personal_center_myollect_content = 2131100153;

		public final static int personal_center_myresume_arrow = 2131100161;

		public final static int personal_center_myresume_icon = 2131100159;

		public final static int personal_center_myresume_layout = 2131100158;

		public final static int personal_center_myresume_name = 2131100160;

		public final static int personal_center_name = 2131100147;

		public final static int personal_center_preferentialcard_arrow = 2131100157;

		public final static int personal_center_preferentialcard_icon = 2131100155;

		public final static int personal_center_preferentialcard_layout = 2131100154;

		public final static int personal_center_preferentialcard_name = 2131100156;

		public final static int personal_center_setting_arrow = 2131100175;

		public final static int personal_center_setting_icon = 2131100173;

		public final static int personal_center_setting_layout = 2131100172;

		public final static int personal_center_setting_name = 2131100174;

		public final static int personal_center_special_arrow = 2131100170;

		public final static int personal_center_special_content = 2131100171;

		public final static int personal_center_special_icon = 2131100168;

		public final static int personal_center_special_layout = 2131100167;

		public final static int personal_center_special_name = 2131100169;

		public final static int personal_center_viewflipper = 2131100148;

		public final static int phone_list = 2131099957;

		public final static int phone_list_layout = 2131099955;

		public final static int pic_preview = 2131099706;

		public final static int pointlayout = 2131099858;

		public final static int popupwindow_pulldown_list = 2131100202;

		public final static int progress = 2131099804;

		public final static int progress_frame = 2131100269;

		public final static int progress_tv = 2131099705;

		public final static int promoter_frame = 2131100268;

		/**
		 * The prompt dialog ids run tv_title 2131099994, btn_ok, btn_cancel, tv_cont at
		 * 2131099997, just below layout_version_update_tv (2131099999).
		 */
		public final static int prompt_btn_cancel = 2131099996;

		public final static int prompt_btn_ok = 2131099995;

		public final static int prompt_tv_cont = 2131099997;

		public final static int prompt_tv_title = 2131099994;

		/**
		 * Lowest id value, 2131099648, the start of the Ids band.
		 */
		public final static int pullDownFromTop = 2131099648;

		public final static int pullUpFromBottom = 2131099649;

		public final static int pull_list_item_text = 2131100203;

		public final static int pull_to_refresh_image = 2131100210;

		public final static int pull_to_refresh_progress = 2131100209;

		public final static int pull_to_refresh_text = 2131100211;

		public final static int pull_to_refresh_updated_at = 2131100212;

		public final static int qita = 2131100225;

		public final static int rate = 2131099803;

		public final static int recommendedforyou_list = 2131100213;

		public final static int record_jpost_listv = 2131100214;

		public final static int reg_button = 2131100139;

		public final static int reg_email = 2131100216;

		public final static int reg_name = 2131100215;

		public final static int reg_pass = 2131100217;

		public final static int reg_reg_button = 2131100221;

		public final static int registration_type = 2131100218;

		public final static int rela_address = 2131099730;

		public final static int relative_tel = 2131099734;

		public final static int repeat_password = 2131100019;

		public final static int report_rel = 2131099782;

		public final static int salary = 2131100105;

		public final static int scrollView1 = 2131099724;

		public final static int searchjob_et = 2131100228;

		public final static int searchjob_frameLayout = 2131100230;

		public final static int searchjob_searchbut = 2131100229;

		public final static int searchspecialty_button_search = 2131100235;

		public final static int searchspecialty_layout_city = 2131100231;

		public final static int searchspecialty_layout_profession = 2131100233;

		public final static int searchspecialty_tv_city = 2131100232;

		public final static int searchspecialty_tv_profession = 2131100234;

		/**
		 * set_date_btn_sure (2131100236) and set_date_mDatePicker (2131100237) are consecutive.
		 */
		public final static int set_date_btn_sure = 2131100236;

		public final static int set_date_mDatePicker = 2131100237;

		public final static int setting_help = 2131100255;

		public final static int setting_img_about = 2131100259;

		public final static int setting_img_clearcache = 2131100246;

		public final static int setting_img_exit = 2131100260;

		public final static int setting_img_feedback = 2131100252;

		public final static int setting_img_help = 2131100254;

		public final static int setting_img_mmodifypassword = 2131100257;

		public final static int setting_img_msgset = 2131100244;

		public final static int setting_img_postjob = 2131100242;

		public final static int setting_img_verupdate = 2131100248;

		/**
		 * Setting rows mostly pair relayout with img: postjob 2131100241 and 2131100242 through
		 * about 2131100258 and 2131100259. relayout_exit (2131100240) is apart from img_exit
		 * (2131100260) and tv_exit (2131100261).
		 */
		public final static int setting_relayout_about = 2131100258;

		public final static int setting_relayout_clearcache = 2131100245;

		public final static int setting_relayout_exit = 2131100240;

		public final static int setting_relayout_feedback = 2131100251;

		public final static int setting_relayout_help = 2131100253;

		public final static int setting_relayout_modifypassword = 2131100256;

		public final static int setting_relayout_msgset = 2131100243;

		public final static int setting_relayout_postjob = 2131100241;

		public final static int setting_relayout_verupdate = 2131100247;

		public final static int setting_scr = 2131100239;

		public final static int setting_title = 2131100238;

		public final static int setting_tv_exit = 2131100261;

		public final static int setting_version = 2131100249;

		public final static int setting_version_tv = 2131100250;

		public final static int sideBar = 2131099709;

		public final static int sign_arrow = 2131100181;

		public final static int sms_button = 2131099742;

		public final static int specialperson_list = 2131100262;

		public final static int status_msg = 2131100270;

		public final static int stuation_layout_pb = 2131100264;

		public final static int stuation_webview = 2131100263;

		public final static int tap_top_btn = 2131100266;

		public final static int tap_top_tv_title = 2131100265;

		public final static int tel_button = 2131099744;

		public final static int teltext = 2131099665;

		public final static int textView1 = 2131100222;

		public final static int tijiao_button = 2131100227;

		public final static int tijiao_text = 2131100226;

		public final static int title = 2131099707;

		public final static int title_alljob_back = 2131100272;

		public final static int title_alljob_card = 2131100274;

		public final static int title_alljob_line1 = 2131100273;

		public final static int title_alljob_line2 = 2131100278;

		public final static int title_alljob_relayout = 2131100275;

		public final static int title_alljob_tv_position = 2131100276;

		public final static int title_alljob_tv_position2 = 2131100277;

		public final static int title_card = 2131099898;

		public final static int title_position = 2131100281;

		public final static int title_tv = 2131100279;

		public final static int title_tv_position = 2131100282;

		public final static int title_tv_position2 = 2131100283;

		public final static int titlebar_title = 2131099853;

		public final static int toast_tv = 2131100284;

		public final static int top = 2131099652;

		public final static int tv_title = 2131099857;

		/**
		 * The umeng_common ids take 2131100285 to 2131100292, and the umeng_update ids continue
		 * from 2131100293 to 2131100300.
		 */
		public final static int umeng_common_icon_view = 2131100285;

		public final static int umeng_common_notification = 2131100289;

		public final static int umeng_common_notification_controller = 2131100286;

		public final static int umeng_common_progress_bar = 2131100292;

		public final static int umeng_common_progress_text = 2131100291;

		public final static int umeng_common_rich_notification_cancel = 2131100288;

		public final static int umeng_common_rich_notification_continue = 2131100287;

		public final static int umeng_common_title = 2131100290;

		/**
		 * The umeng_update ids run frame 2131100293, wifi_indicator, id_close, content, id_check,
		 * id_ok, id_cancel, id_ignore at 2131100300.
		 */
		public final static int umeng_update_content = 2131100296;

		public final static int umeng_update_frame = 2131100293;

		public final static int umeng_update_id_cancel = 2131100299;

		public final static int umeng_update_id_check = 2131100297;

		public final static int umeng_update_id_close = 2131100295;

		public final static int umeng_update_id_ignore = 2131100300;

		public final static int umeng_update_id_ok = 2131100298;

		public final static int umeng_update_wifi_indicator = 2131100294;

		/**
		 * The usehelp ids pair relayout then img: softwarehelp 2131100301 and 2131100302, contact
		 * 2131100303 and 2131100304.
		 */
		public final static int usehelp_img_contact = 2131100304;

		public final static int usehelp_img_softwarehelp = 2131100302;

		public final static int usehelp_relayout_contact = 2131100303;

		public final static int usehelp_relayout_softwarehelp = 2131100301;

		/**
		 * userinfo hints precede their values by one: age_hint 2131100314 and age 2131100315,
		 * adress_hint and adress, sign_hint 2131100318 and sign 2131100319.
		 */
		public final static int userinfo_adress = 2131100317;

		public final static int userinfo_adress_hint = 2131100316;

		public final static int userinfo_age = 2131100315;

		public final static int userinfo_age_hint = 2131100314;

		public final static int userinfo_gridview = 2131100311;

		public final static int userinfo_image = 2131100310;

		public final static int userinfo_name = 2131100312;

		public final static int userinfo_personal_but = 2131100305;

		public final static int userinfo_personal_layout = 2131100308;

		public final static int userinfo_resume_but = 2131100306;

		public final static int userinfo_resume_layout = 2131100309;

		public final static int userinfo_sex = 2131100313;

		public final static int userinfo_sign = 2131100319;

		public final static int userinfo_sign_hint = 2131100318;

		public final static int userinfo_viewflipper = 2131100307;

		/**
		 * The version dialog ids run tv_title 2131099998, then btn_ok 2131100000, btn_cancel,
		 * tv_ver, tv_cont to 2131100003, with layout_version_update_tv between at 2131099999.
		 */
		public final static int version_update_btn_cancel = 2131100001;

		public final static int version_update_btn_ok = 2131100000;

		public final static int version_update_tv_cont = 2131100003;

		public final static int version_update_tv_title = 2131099998;

		public final static int version_update_tv_ver = 2131100002;

		public final static int vp = 2131099856;

		/**
		 * webv_pb holds 2131100324, the highest view id; webview (2131100322) and webv_text
		 * (2131100323) sit just below it.
		 */
		public final static int webv_pb = 2131100324;

		public final static int webv_text = 2131100323;

		public final static int webview = 2131100322;

		public final static int wv_id_webview_default_view_webview = 2131099854;

		public final static int xujia = 2131100223;

		public final static int yuan = 2131100140;

		public final static int zhaoman = 2131100224;
	}

	/**
	 * Two hundred and forty-three drawable values, each one above the field before it in the order
	 * written, from about_bottom 2130837504 to yan 2130837746. A field's position is its value
	 * minus 2130837504: yan gives 242, the last slot.
	 */
	public static final class Drawables {

		/**
		 * Lowest drawable, position 0, and 65536 above the lowest Attrs value (2130771968).
		 */
		public final static int about_bottom = 2130837504;

		/**
		 * This about_check is 2130837505; Ids.about_check is 2131099653, a separate number under
		 * the same name.
		 */
		public final static int about_check = 2130837505;

		public final static int about_top = 2130837506;

		public final static int about_top_word = 2130837507;

		public final static int all_button_edit = 2130837508;

		public final static int all_icon_boy = 2130837509;

		public final static int all_icon_girl = 2130837510;

		public final static int alljob_item_arrow = 2130837511;

		public final static int alljob_item_bg = 2130837512;

		public final static int alljob_item_trans = 2130837513;

		public final static int arrow = 2130837514;

		public final static int arrow_down = 2130837515;

		public final static int base_empty_view = 2130837516;

		public final static int bg_alljob = 2130837517;

		public final static int bg_btn_blue = 2130837518;

		public final static int bg_btn_blue_all = 2130837519;

		public final static int bg_btn_blue_lb = 2130837520;

		public final static int bg_btn_blue_lb_selector = 2130837521;

		public final static int bg_btn_blue_lt = 2130837522;

		public final static int bg_btn_blue_lt_selector = 2130837523;

		public final static int bg_btn_blue_pressed = 2130837524;

		public final static int bg_btn_blue_rb = 2130837525;

		public final static int bg_btn_blue_rb_selector = 2130837526;

		public final static int bg_btn_blue_rt = 2130837527;

		public final static int bg_btn_blue_rt_selector = 2130837528;

		public final static int bg_btn_blue_selector = 2130837529;

		public final static int bg_btn_commitdata = 2130837530;

		public final static int bg_btn_gray2 = 2130837531;

		public final static int bg_btn_gray2_selector = 2130837532;

		public final static int bg_btn_orange = 2130837533;

		public final static int bg_btn_orange_pressed = 2130837534;

		public final static int bg_btn_orange_selector = 2130837535;

		public final static int bg_btn_red = 2130837536;

		public final static int bg_btn_red_selector = 2130837537;

		public final static int bg_btn_trans = 2130837538;

		public final static int bg_btn_trans_pressed = 2130837539;

		public final static int bg_default = 2130837540;

		public final static int bg_input = 2130837541;

		public final static int bg_not = 2130837542;

		public final static int bg_not2 = 2130837543;

		public final static int bg_page1 = 2130837544;

		public final static int bg_page2 = 2130837545;

		public final static int bg_pulllist = 2130837546;

		public final static int bg_rounded_black = 2130837547;

		public final static int bg_rounded_white_stroke = 2130837548;

		public final static int bg_tap = 2130837549;

		public final static int bg_time = 2130837550;

		public final static int bg_trans_selector = 2130837551;

		public final static int btn_back = 2130837552;

		public final static int btn_share = 2130837553;

		public final static int btn_works = 2130837554;

		public final static int buy_card_back = 2130837555;

		public final static int default_img = 2130837556;

		public final static int detail_report = 2130837557;

		public final static int detail_sms = 2130837558;

		public final static int details_collection = 2130837559;

		public final static int details_group = 2130837560;

		public final static int details_main_home = 2130837561;

		public final static int details_near = 2130837562;

		public final static int details_phonecall = 2130837563;

		public final static int details_share = 2130837564;

		public final static int details_tel = 2130837565;

		public final static int divider_line = 2130837566;

		public final static int divier = 2130837567;

		public final static int dot_focused = 2130837568;

		public final static int dot_normal = 2130837569;

		public final static int down = 2130837570;

		public final static int eidt_config = 2130837571;

		public final static int fankui = 2130837572;

		/**
		 * find_training_01 to find_training_13 run 2130837573 to 2130837585, so suffix N maps to
		 * 2130837572 plus N.
		 */
		public final static int find_training_01 = 2130837573;

		public final static int find_training_02 = 2130837574;

		public final static int find_training_03 = 2130837575;

		public final static int find_training_04 = 2130837576;

		public final static int find_training_05 = 2130837577;

		public final static int find_training_06 = 2130837578;

		public final static int find_training_07 = 2130837579;

		public final static int find_training_08 = 2130837580;

		public final static int find_training_09 = 2130837581;

		public final static int find_training_10 = 2130837582;

		public final static int find_training_11 = 2130837583;

		public final static int find_training_12 = 2130837584;

		public final static int find_training_13 = 2130837585;

		public final static int game_default = 2130837586;

		public final static int global_bg = 2130837587;

		public final static int global_list_grain_bg_pressed = 2130837588;

		public final static int green_rounded = 2130837589;

		public final static int head_default = 2130837590;

		public final static int help_contact = 2130837591;

		public final static int home_arrowleft = 2130837592;

		public final static int home_arrowright = 2130837593;

		public final static int home_foremploy = 2130837594;

		public final static int home_fortrain = 2130837595;

		public final static int home_hotsearch_img = 2130837596;

		public final static int home_job_fair = 2130837597;

		public final static int home_newsomething = 2130837598;

		public final static int home_pop_bg = 2130837599;

		public final static int home_postjob = 2130837600;

		public final static int home_recom_bg = 2130837601;

		public final static int home_recomm_img = 2130837602;

		public final static int home_refresh = 2130837603;

		public final static int home_searchnear_img = 2130837604;

		public final static int home_title_bg = 2130837605;

		public final static int home_title_line = 2130837606;

		public final static int home_title_search = 2130837607;

		public final static int home_viewpage_cover = 2130837608;

		public final static int ic_launcher = 2130837609;

		public final static int ic_pulltorefresh_arrow = 2130837610;

		public final static int icon = 2130837611;

		public final static int img_default = 2130837612;

		public final static int img_phone = 2130837613;

		public final static int img_poi = 2130837614;

		public final static int img_remind = 2130837615;

		public final static int img_yuan = 2130837616;

		public final static int imgv_remind = 2130837617;

		public final static int install = 2130837618;

		public final static int install_background = 2130837619;

		public final static int install_cancle = 2130837620;

		public final static int install_confirm = 2130837621;

		public final static int install_dialog = 2130837622;

		public final static int levels_background = 2130837623;

		public final static int levels_list_item_bg = 2130837624;

		public final static int load_name = 2130837625;

		public final static int load_pwd = 2130837626;

		/**
		 * loading_0 to loading_7 run 2130837627 to 2130837634, so suffix N maps to 2130837627 plus
		 * N; login_bg follows at 2130837635.
		 */
		public final static int loading_0 = 2130837627;

		public final static int loading_1 = 2130837628;

		public final static int loading_2 = 2130837629;

		public final static int loading_3 = 2130837630;

		public final static int loading_4 = 2130837631;

		public final static int loading_5 = 2130837632;

		public final static int loading_6 = 2130837633;

		public final static int loading_7 = 2130837634;

		public final static int login_bg = 2130837635;

		public final static int login_button = 2130837636;

		public final static int magnifier = 2130837637;

		public final static int main_label_icon_found = 2130837638;

		public final static int main_label_icon_found2 = 2130837639;

		public final static int main_label_icon_found2_selector = 2130837640;

		public final static int main_label_icon_found_checked = 2130837641;

		public final static int main_label_icon_found_selector = 2130837642;

		public final static int main_label_icon_home = 2130837643;

		public final static int main_label_icon_home_checked = 2130837644;

		public final static int main_label_icon_home_selector = 2130837645;

		public final static int main_label_icon_msg = 2130837646;

		public final static int main_label_icon_msg_checked = 2130837647;

		public final static int main_label_icon_msg_selector = 2130837648;

		public final static int main_label_icon_pcenter = 2130837649;

		public final static int main_label_icon_pcenter_checked = 2130837650;

		public final static int main_label_icon_pcenter_selector = 2130837651;

		public final static int main_label_text_selector = 2130837652;

		public final static int main_line = 2130837653;

		public final static int main_rounded_white_for_top = 2130837654;

		public final static int main_rounded_white_for_top_selector = 2130837655;

		public final static int main_rounded_white_for_top_selector1 = 2130837656;

		public final static int msg_bg_title = 2130837657;

		public final static int msg_btn_clear = 2130837658;

		public final static int msg_item_bg_pressed = 2130837659;

		public final static int msg_item_bg_selector = 2130837660;

		public final static int msgcenter_item_head_dynamic = 2130837661;

		public final static int msgcenter_item_head_fgroup = 2130837662;

		public final static int msgcenter_item_head_newjpost = 2130837663;

		public final static int msgcenter_item_head_sys = 2130837664;

		public final static int msgsetting_checkbox = 2130837665;

		public final static int msgsetting_checkbox_selected = 2130837666;

		public final static int msgsetting_checkbox_unselected = 2130837667;

		public final static int person_center_bg = 2130837668;

		public final static int personal_center_modify = 2130837669;

		public final static int personalcenter_company = 2130837670;

		public final static int personalcenter_mycollect = 2130837671;

		public final static int personalcenter_myresume = 2130837672;

		public final static int personalcenter_setting = 2130837673;

		public final static int personalcenter_special = 2130837674;

		public final static int poi = 2130837675;

		public final static int poii = 2130837676;

		public final static int point_head = 2130837677;

		public final static int preferential_card = 2130837678;

		public final static int profile_bg_for_select = 2130837679;

		public final static int profile_xuline_for_select = 2130837680;

		public final static int profileshape2 = 2130837681;

		public final static int progress = 2130837682;

		public final static int progress_bg = 2130837683;

		public final static int progress_vertical = 2130837684;

		public final static int pulltorefresh_down_arrow = 2130837685;

		public final static int pulltorefresh_up_arrow = 2130837686;

		public final static int rounded = 2130837687;

		public final static int selcet_button = 2130837688;

		public final static int setting_about = 2130837689;

		public final static int setting_clearcache = 2130837690;

		public final static int setting_feedback = 2130837691;

		public final static int setting_help = 2130837692;

		public final static int setting_modifypassword = 2130837693;

		public final static int setting_msgset = 2130837694;

		public final static int setting_share = 2130837695;

		public final static int setting_verupadate = 2130837696;

		public final static int sms = 2130837697;

		public final static int start_backgroud = 2130837698;

		public final static int start_bottom = 2130837699;

		public final static int start_jiu = 2130837700;

		public final static int start_mid = 2130837701;

		public final static int start_top = 2130837702;

		public final static int su_line = 2130837703;

		public final static int tap = 2130837704;

		public final static int tb_munion_icon = 2130837705;

		public final static int tb_munion_item_selector = 2130837706;

		public final static int tel = 2130837707;

		public final static int toastshape = 2130837708;

		public final static int touxiang_jiahao = 2130837709;

		public final static int trans = 2130837710;

		public final static int transparent_rounded = 2130837711;

		public final static int triangle_black = 2130837712;

		public final static int umeng_common_gradient_green = 2130837713;

		public final static int umeng_common_gradient_orange = 2130837714;

		public final static int umeng_common_gradient_red = 2130837715;

		public final static int umeng_update_btn_check_off_focused_holo_light = 2130837716;

		public final static int umeng_update_btn_check_off_holo_light = 2130837717;

		public final static int umeng_update_btn_check_off_pressed_holo_light = 2130837718;

		public final static int umeng_update_btn_check_on_focused_holo_light = 2130837719;

		public final static int umeng_update_btn_check_on_holo_light = 2130837720;

		public final static int umeng_update_btn_check_on_pressed_holo_light = 2130837721;

		public final static int umeng_update_button_cancel_bg_focused = 2130837722;

		public final static int umeng_update_button_cancel_bg_normal = 2130837723;

		public final static int umeng_update_button_cancel_bg_selector = 2130837724;

		public final static int umeng_update_button_cancel_bg_tap = 2130837725;

		public final static int umeng_update_button_check_selector = 2130837726;

		public final static int umeng_update_button_close_bg_selector = 2130837727;

		public final static int umeng_update_button_ok_bg_focused = 2130837728;

		public final static int umeng_update_button_ok_bg_normal = 2130837729;

		public final static int umeng_update_button_ok_bg_selector = 2130837730;

		public final static int umeng_update_button_ok_bg_tap = 2130837731;

		public final static int umeng_update_close_bg_normal = 2130837732;

		public final static int umeng_update_close_bg_tap = 2130837733;

		public final static int umeng_update_dialog_bg = 2130837734;

		public final static int umeng_update_title_bg = 2130837735;

		public final static int umeng_update_wifi_disable = 2130837736;

		public final static int up = 2130837737;

		public final static int userinfo_table_backgroud = 2130837738;

		public final static int verify = 2130837739;

		public final static int wheel_bg = 2130837740;

		public final static int wheel_val = 2130837741;

		public final static int white_orange_rouned = 2130837742;

		public final static int white_rounded = 2130837743;

		public final static int xiangqingyinying = 2130837744;

		public final static int xuline = 2130837745;

		/**
		 * yan is the last declared drawable and the highest, 2130837746; the next free value above
		 * the band is 2130837747.
		 */
		public final static int yan = 2130837746;
	}

	/**
	 * Fourteen color values filling 2131165184 to 2131165197 with no gap and no repeat, checked
	 * one by one. Declared by name, but numbered in the order gray, white, red, black, blue,
	 * text_gray, layout_gray, transparent_background, transparent, listitem_black, theme,
	 * btn_bg_color_blue, green, tb_munion_item_force.
	 */
	public static final class Colors {

		public final static int black = 2131165187;

		public final static int blue = 2131165188;

		public final static int btn_bg_color_blue = 2131165195;

		/**
		 * gray holds 2131165184, the lowest color, although it is fourth by declaration.
		 */
		public final static int gray = 2131165184;

		public final static int green = 2131165196;

		public final static int layout_gray = 2131165190;

		public final static int listitem_black = 2131165193;

		public final static int red = 2131165186;

		/**
		 * tb_munion_item_force holds 2131165197, the highest color.
		 */
		public final static int tb_munion_item_force = 2131165197;

		public final static int text_gray = 2131165189;

		public final static int theme = 2131165194;

		/**
		 * transparent (2131165192) is one above transparent_background (2131165191), the reverse
		 * of their declaration order.
		 */
		public final static int transparent = 2131165192;

		public final static int transparent_background = 2131165191;

		public final static int white = 2131165185;
	}

	/**
	 * Four attribute values, 2130771968 to 2130771971, declared in value order.
	 * Styleables.PullToRefresh lists the same four numbers in the same order, so changing one here
	 * without changing it there makes the array disagree with these fields.
	 */
	public static final class Attrs {

		public final static int adapterViewBackground = 2130771968;

		public final static int headerBackground = 2130771969;

		public final static int headerTextColor = 2130771970;

		public final static int mode = 2130771971;
	}

	/**
	 * Holds a single value, 2131034112, the lowest of its band.
	 */
	public static final class Arrays {

		public final static int picFrom = 2131034112;
	}

	/**
	 * Holds a single value, 2130968576; the name loading also appears in Strings (2131230933) and
	 * Ids (2131100271), each with its own number.
	 */
	public static final class Anims {

		public final static int loading = 2130968576;
	}

	/**
	 * Index constants paired with one int array. Each PullToRefresh_ index names a slot in
	 * PullToRefresh, and that slot holds the Attrs value of the same suffix:
	 * PullToRefresh[PullToRefresh_mode] is PullToRefresh[3], which is 2130771971, equal to
	 * Attrs.mode.
	 */
	public static final class Styleables {

		/**
		 * Index 0: PullToRefresh[0] is 2130771968, the value of Attrs.adapterViewBackground.
		 */
		public final static int PullToRefresh_adapterViewBackground = 0;

		/**
		 * Index 1: PullToRefresh[1] is 2130771969, the value of Attrs.headerBackground.
		 */
		public final static int PullToRefresh_headerBackground = 1;

		/**
		 * Index 2: PullToRefresh[2] is 2130771970, the value of Attrs.headerTextColor.
		 */
		public final static int PullToRefresh_headerTextColor = 2;

		/**
		 * Index 3, the last valid slot of the four-element array; PullToRefresh[3] is 2130771971,
		 * matching Attrs.mode.
		 */
		public final static int PullToRefresh_mode = 3;

		/**
		 * Unlike the int fields, this array is not a compile-time constant, so it is read at run
		 * time rather than copied into callers. final fixes only the reference; every reader
		 * shares this one array object, and its four elements line up with the index constants
		 * above.
		 */
		public final static int[] PullToRefresh = {2130771968, 2130771969, 2130771970, 2130771971};
	}
}
