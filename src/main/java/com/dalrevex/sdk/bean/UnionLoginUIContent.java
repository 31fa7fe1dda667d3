/*
 * Holds the text, image references, colours and sizes for the login, account binding, phone
 * linking and account deletion screens. Gson fills each public String field from the JSON key
 * named in its SerializedName annotation. toString prints every field for logging.
 */
package com.dalrevex.sdk.bean;

import com.google.gson.annotations.SerializedName;

public class UnionLoginUIContent {

    /**
     * Gson matches the annotation string, not the Java name. Renaming the field leaves parsing
     * unchanged, but editing the annotation changes which key is read. A key missing from the JSON
     * leaves its field null.
     */
    @SerializedName("logoff_success_content_high_light")
    public String logoffSuccessContentHighLight;

    /**
     * The key is spelled logoff_conform and the JSON must use exactly that spelling for this field
     * to be filled.
     */
    @SerializedName("logoff_conform")
    public String logoffConform;

    /**
     * Held as a plain String; nothing here checks what it points to.
     */
    @SerializedName("logoff_center_icon")
    public String logoffCenterIcon;

    /**
     * Like every field in this class, this stays null when the JSON lacks its key.
     */
    @SerializedName("logoff_password_hint")
    public String logoffPasswordHint;

    @SerializedName("logoff_dismiss")
    public String logoffDismiss;
    /**
     * 需要再次认证账号--按钮--再次认证
     */
    @SerializedName("logoff_recertify")
    public String logoffRecertify;

    /**
     * 需要再次认证账号--按钮
     */
    @SerializedName("logoff_recertify_account")
    public String logoffRecertificationAccount;

    /**
     * 确定注销的账号--页头
     */
    @SerializedName("logoff_agreement_headline")
    public String logoffAgreementHeadline;

    /**
     * 确定注销的账号--内容
     */
    @SerializedName("logoff_agreement_content")
    public String logoffAgreementContent;

    /**
     * 确定注销的账号--复选框文案
     */
    @SerializedName("logoff_agreement_check")
    public String logoffAgreementCheck;

    /**
     * 账号注销--页头
     */
    @SerializedName("logoff_account_headline")
    public String logoffAccountHeadline;

    /**
     * 账号注销--主内容
     */
    @SerializedName("logoff_account")
    public String logoffAccount;

    /**
     * 账号注销--尾部提示
     */
    @SerializedName("logoff_account_reminder")
    public String logoffAccountReminder;

    /**
     * 注销成功内容--页头
     */
    @SerializedName("logoff_success_headline")
    public String logoffSuccessHeadline;

    /**
     * 注销成功内容--主内容
     */
    @SerializedName("logoff_success_content")
    public String logoffSuccessContent;

    /**
     * The casing of unionUI or unionUi in field names matters only to Java code. The lowercase key
     * is what Gson matches.
     */
    @SerializedName("unionui_link_email_headline")//邮箱链接
    public String unionUILinkEmailHeadline;

    /**
     * Uses the logoff_ key prefix although it is declared among the unionui_ fields.
     */
    @SerializedName("logoff_account_check_headline")
    public String logoffAccountCheckHeadline;

    /**
     * The key login_goatid_email_example is read into loginGEmailExample. Searching for the key
     * text finds this annotation, not the field name.
     */
    @SerializedName("login_goatid_email_example")//邮件链接-邮箱地址输入框提示文本
    public String loginGEmailExample;

    /**
     * Same key prefix as above, also shortened to loginG in the field name.
     */
    @SerializedName("login_goatid_captcha_hint")//邮件链接-验证码输入框提示文本
    public String loginGCaptchaHint;

    /**
     * Third field whose Java name drops part of its key text.
     */
    @SerializedName("login_goatid_get_captcha")//邮件链接-获取验证码按钮
    public String loginGGetCaptcha;

    /**
     * Pairs with unionUILinkEmailHeadline; both come from unionui_link_email keys.
     */
    @SerializedName("unionui_link_email_hint")//邮箱链接-备选
    public String unionUILinkEmailHint;

    /**
     * Another logoff_ key declared among the unionui_ fields.
     */
    @SerializedName("logoff_account_anomaly")// Account anomaly prompt
    public String logoffAccountAnomaly;

    /**
     * Image fields hold only a String; loading or checking it happens wherever the value is used.
     */
    @SerializedName("unionui_bg_image")
    public String unionUIBgImage;

    @SerializedName("unionui_confirm_btn_image")
    public String unionUIConfirmBtnImage;

    @SerializedName("unionui_confirm_btn_content")
    public String unionUIConfirmBtnContent;

    /**
     * Spelled unionUiCloseBtnImage while its neighbours use unionUI. Java references must match
     * this exact casing.
     */
    @SerializedName("unionui_close_btn_image")
    public String unionUiCloseBtnImage;

    @SerializedName("unionui_hint")
    public String unionUIHint;

    @SerializedName("unionui_login_btn")
    public String unionUiLoginBtn;

    @SerializedName("unionui_switch_account_btn")
    public String unionUISwitchAccountBtn;

    @SerializedName("unionui_headline_content")
    public String unionUIHeadlineContent;

    @SerializedName("unionui_privacy_policy")
    public String unionUIPrivacyPolicy;

    @SerializedName("unionui_privacy_agreement")
    public String unionUIPrivacyAgreement;


    /**
     * The key unionui_team_of_service maps to unionUITeamOfService, following the key's wording.
     */
    @SerializedName("unionui_team_of_service")
    public String unionUITeamOfService;

    @SerializedName("unionui_skip")
    public String unionUISkip;

    @SerializedName("unionui_other_email")
    public String unionUIOtherEmail;

    @SerializedName("unionui_change_account")
    public String unionUIChangeAccount;

    @SerializedName("unionui_bind_other_account")
    public String unionUIBindOtherAccount;

    @SerializedName("unionui_captcha_empty_hint")
    public String unionUICaptchaEmptyHint;

    @SerializedName("unionui_email_empty_hint")
    public String unionUIEmailEmptyHint;

    @SerializedName("unionui_bind")
    public String unionUiBind;

    /**
     * The key is unionui_last_chose and must match the JSON spelling exactly.
     */
    @SerializedName("unionui_last_chose")
    public String unionUiLastChose;

    @SerializedName("unionui_visitor_name")
    public String unionUiVisitorName;

    @SerializedName("unionui_visitor_icon")
    public String unionUiVisitorIcon;

    /**
     * Declared as a String, not a boolean. Gson's String adapter reads a JSON true or false as the
     * text "true" or "false".
     */
    @SerializedName("unionui_is_bind")
    public String unionUiIsBind;

    @SerializedName("unionui_exit_game")
    public String unionUiExitGame;

    /**
     * Holds only the hint text; the email check itself is done wherever this hint is shown.
     */
    @SerializedName("unionui_email_format_hint")
    public String unionUiEmailFormatHint;

    @SerializedName("unionui_account_password_login")
    public String unionUiAccountPasswordLogin;

    @SerializedName("unionui_account_hint")
    public String unionUiAccountHint;

    @SerializedName("unionui_password_hint")
    public String unionUiPasswordHint;

    /**
     * The key says empty_login, unlike the empty_hint keys around it.
     */
    @SerializedName("unionui_account_empty_login")
    public String unionUiAccountEmptyLogin;

    @SerializedName("unionui_password_empty_hint")
    public String unionUiPasswordEmptyHint;


    /**
     * Colour values stay unparsed Strings. A badly formed colour fails only where the string is
     * turned into a colour.
     */
    @SerializedName("unionui_text_color")
    public String unionUiTextColor;


    @SerializedName("unionui_background_color")
    public String unionUiBackgroundColor;


    /**
     * Background and focus colours of the third-party login items come from two separate keys, and
     * either may be null on its own.
     */
    @SerializedName("unionui_third_login_item_bg_color")
    public String unionUiThirdLoginItemBgColor;


    @SerializedName("unionui_third_login_item_focus_color")
    public String unionUiThirdLoginItemFocusColor;


    @SerializedName("unionui_bind_button_text_color")
    public String unionUiBindButtonTextColor;


    @SerializedName("unionui_input_text_color")
    public String unionUiInputTextColor;


    @SerializedName("unionui_input_text_notice_color")
    public String unionUiInputTextNoticeColor;


    @SerializedName("unionui_captcha_text_color")
    public String unionUiCaptchaTextColor;


    @SerializedName("unionui_privacy_policy_text_color")
    public String unionUiPrivacyPolicyTextColor;


    @SerializedName("unionui_default_button_bg_color")
    public String unionUiDefaultButtonBgColor;


    @SerializedName("unionui_button_text_color")
    public String unionUiButtonTextColor;


    /**
     * The last_pick colours pair with unionUiLastChose above, which comes from the last_chose key.
     */
    @SerializedName("unionui_last_pick_bg_color")
    public String unionUiLastPickBgColor;


    @SerializedName("unionui_last_pick_text_color")
    public String unionUiLastPickTextColor;


    /**
     * A margin held as a String. A JSON number such as 12 is read by Gson's String adapter as the
     * text "12", so any caller needing a number must parse it.
     */
    @SerializedName("unionui_background_content_margin")
    public String unionUiBackgroundContentMargin;

    /**
     * This key has no unionui_ prefix.
     */
    @SerializedName("welcome_content")
    public String welcomeContent;

    /**
     * Another key without the unionui_ prefix.
     */
    @SerializedName("account_button")
    public String accountButton;

    @SerializedName("unionui_email_text")
    public String unionUiEmailText;

    /**
     * Label text only; the setting itself is stored elsewhere.
     */
    @SerializedName("unionui_password_remember")
    public String unionUiPasswordRemember;

    /**
     * The phone linking texts come from keys that all start with unionui_phone_.
     */
    @SerializedName("unionui_phone_connection")
    public String unionUiPhoneConnection;

    @SerializedName("unionui_phone_rewards")
    public String unionUiPhoneRewards;

    @SerializedName("unionui_phone_number")
    public String unionUiPhoneNumber;

    @SerializedName("unionui_phone_input_content")
    public String unionUiPhoneInputContent;

    @SerializedName("unionui_phone_verify_code")
    public String unionUiPhoneVerifyCode;

    @SerializedName("unionui_phone_enter_code")
    public String unionUiPhoneEnterCode;

    /**
     * Button text only; nothing here sends or limits code requests.
     */
    @SerializedName("unionui_phone_get_code")
    public String unionUiPhoneGetCode;

    @SerializedName("unionui_phone_connect_button")
    public String unionUiPhoneConnectButton;

    @SerializedName("unionui_phone_already")
    public String unionUiPhoneAlready;

    @SerializedName("unionui_phone_after_text")
    public String unionUiPhoneAfterText;

    /**
     * Uses unionUI casing, unlike the other phone fields that use unionUi.
     */
    @SerializedName("unionui_phone_empty")
    public String unionUIPhoneEmpty;

    /**
     * Lists every declared field, though in an order that differs from the declarations, so a new
     * field also has to be added here to appear in logs.
     */
    @Override
    public String toString() {
        // Plain concatenation turns a null field into the text null, so a missing logoff_conform
        // key prints as logoffConform='null'.
        return "UnionLoginUIContent{" +
                "logoffConform='" + logoffConform + '\'' +
                ", logoffDismiss='" + logoffDismiss + '\'' +
                ", logoffRecertify='" + logoffRecertify + '\'' +
                ", logoffRecertificationAccount='" + logoffRecertificationAccount + '\'' +
                ", logoffAgreementHeadline='" + logoffAgreementHeadline + '\'' +
                ", logoffAgreementContent='" + logoffAgreementContent + '\'' +
                ", logoffAgreementCheck='" + logoffAgreementCheck + '\'' +
                ", logoffAccountHeadline='" + logoffAccountHeadline + '\'' +
                ", logoffAccount='" + logoffAccount + '\'' +
                ", logoffAccountReminder='" + logoffAccountReminder + '\'' +
                ", logoffSuccessHeadline='" + logoffSuccessHeadline + '\'' +
                ", logoffSuccessContent='" + logoffSuccessContent + '\'' +
                ", logoffAccountCheckHeadline='" + logoffAccountCheckHeadline + '\'' +
                ", loginGEmailExample='" + loginGEmailExample + '\'' +
                ", loginGCaptchaHint='" + loginGCaptchaHint + '\'' +
                ", loginGGetCaptcha='" + loginGGetCaptcha + '\'' +
                ", logoffPasswordHint='" + logoffPasswordHint + '\'' +
                ", logoffCenterIcon='" + logoffCenterIcon + '\'' +
                ", logoffSuccessContentHighLight='" + logoffSuccessContentHighLight + '\'' +
                ", logoffAccountAnomaly='" + logoffAccountAnomaly + '\'' +
                ", unionUIBgImage='" + unionUIBgImage + '\'' +
                ", unionUIConfirmBtnImage='" + unionUIConfirmBtnImage + '\'' +
                ", unionUIConfirmBtnContent='" + unionUIConfirmBtnContent + '\'' +
                ", unionUiCloseBtnImage='" + unionUiCloseBtnImage + '\'' +
                ", unionUIHint='" + unionUIHint + '\'' +
                ", unionUiLoginBtn='" + unionUiLoginBtn + '\'' +
                ", unionUISwitchAccountBtn='" + unionUISwitchAccountBtn + '\'' +
                ", unionUIHeadlineContent='" + unionUIHeadlineContent + '\'' +
                ", unionUIPrivacyPolicy='" + unionUIPrivacyPolicy + '\'' +
                ", unionUIPrivacyAgreement='" + unionUIPrivacyAgreement + '\'' +
                ", unionUITeamOfService='" + unionUITeamOfService + '\'' +
                ", unionUISkip='" + unionUISkip + '\'' +
                ", unionUILinkEmailHeadline='" + unionUILinkEmailHeadline + '\'' +
                ", unionUILinkEmailHint='" + unionUILinkEmailHint + '\'' +
                ", unionUIOtherEmail='" + unionUIOtherEmail + '\'' +
                ", unionUIChangeAccount='" + unionUIChangeAccount + '\'' +
                ", unionUIBindOtherAccount='" + unionUIBindOtherAccount + '\'' +
                ", unionUICaptchaEmptyHint='" + unionUICaptchaEmptyHint + '\'' +
                ", unionUIEmailEmptyHint='" + unionUIEmailEmptyHint + '\'' +
                ", unionUiBind='" + unionUiBind + '\'' +
                ", unionUiLastChose='" + unionUiLastChose + '\'' +
                ", unionUiVisitorName='" + unionUiVisitorName + '\'' +
                ", unionUiVisitorIcon='" + unionUiVisitorIcon + '\'' +
                ", unionUiIsBind='" + unionUiIsBind + '\'' +
                ", unionUiExitGame='" + unionUiExitGame + '\'' +
                ", unionUiEmailFormatHint='" + unionUiEmailFormatHint + '\'' +
                ", unionUiAccountPasswordLogin='" + unionUiAccountPasswordLogin + '\'' +
                ", unionUiAccountHint='" + unionUiAccountHint + '\'' +
                ", unionUiPasswordHint='" + unionUiPasswordHint + '\'' +
                ", unionUiAccountEmptyLogin='" + unionUiAccountEmptyLogin + '\'' +
                ", unionUiPasswordEmptyHint='" + unionUiPasswordEmptyHint + '\'' +
                ", unionUiTextColor='" + unionUiTextColor + '\'' +
                ", unionUiBackgroundColor='" + unionUiBackgroundColor + '\'' +
                ", unionUiThirdLoginItemBgColor='" + unionUiThirdLoginItemBgColor + '\'' +
                ", unionUiThirdLoginItemFocusColor='" + unionUiThirdLoginItemFocusColor + '\'' +
                ", unionUiBindButtonTextColor='" + unionUiBindButtonTextColor + '\'' +
                ", unionUiInputTextColor='" + unionUiInputTextColor + '\'' +
                ", unionUiInputTextNoticeColor='" + unionUiInputTextNoticeColor + '\'' +
                ", unionUiCaptchaTextColor='" + unionUiCaptchaTextColor + '\'' +
                ", unionUiPrivacyPolicyTextColor='" + unionUiPrivacyPolicyTextColor + '\'' +
                ", unionUiDefaultButtonBgColor='" + unionUiDefaultButtonBgColor + '\'' +
                ", unionUiButtonTextColor='" + unionUiButtonTextColor + '\'' +
                ", unionUiLastPickBgColor='" + unionUiLastPickBgColor + '\'' +
                ", unionUiLastPickTextColor='" + unionUiLastPickTextColor + '\'' +
                ", unionUiBackgroundContentMargin='" + unionUiBackgroundContentMargin + '\'' +
                ", welcomeContent='" + welcomeContent + '\'' +
                ", accountButton='" + accountButton + '\'' +
                ", unionUiEmailText='" + unionUiEmailText + '\'' +
                ", unionUiPasswordRemember='" + unionUiPasswordRemember + '\'' +
                ", unionUiPhoneConnection='" + unionUiPhoneConnection + '\'' +
                ", unionUiPhoneRewards='" + unionUiPhoneRewards + '\'' +
                ", unionUiPhoneNumber='" + unionUiPhoneNumber + '\'' +
                ", unionUiPhoneInputContent='" + unionUiPhoneInputContent + '\'' +
                ", unionUiPhoneVerifyCode='" + unionUiPhoneVerifyCode + '\'' +
                ", unionUiPhoneEnterCode='" + unionUiPhoneEnterCode + '\'' +
                ", unionUiPhoneGetCode='" + unionUiPhoneGetCode + '\'' +
                ", unionUiPhoneConnectButton='" + unionUiPhoneConnectButton + '\'' +
                ", unionUiPhoneAlready='" + unionUiPhoneAlready + '\'' +
                ", unionUiPhoneAfterText='" + unionUiPhoneAfterText + '\'' +
                ", unionUIPhoneEmpty='" + unionUIPhoneEmpty + '\'' +
                '}';
    }
}
