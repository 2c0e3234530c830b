package app.view;

public enum PageType {
    /*加载页*/
    Loading,
    /*自动登陆*/
    AutoLogin,

    /*登陆*/
    Login,

    /*忘记密码*/
    ForgetPass,

    /*重设密码*/
    ResetPassword,

    /*忘记密码客服信息*/
    ForgetPassCustomerInfo,

    /*注册*/
    Register,

    /*手机号注册*/
    PhoneRegister,

    /*协议*/
    Agreement,

    /*保存图片到相册*/
    SaveBitmap,

    /*注销*/
    Logout,

    /*退出*/
    Exit,

    /*普通支付中心(非web)*/
    Pay,

    /*web 支付中心*/
    WebPay,

    /*实名认证*/
    RealName,

    /*用户中心*/
    UserCenter,

    /*用户中心-web*/
    UserCenterWeb,


    //自定义
    /*dismiss*/
    Dismiss,

    /*finish*/
    Finish,
}
