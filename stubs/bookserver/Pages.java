package bookserver;

/** Part of the book server stand-in: the web pages the app opens (agreement, privacy, help, welfare ...). */
final class Pages {
    private Pages() {
    }

    static String page(String name, String base) {
        String title;
        String body;
        switch (name) {
            case "agreement.html":
                title = "用户协议";
                body = "<p>欢迎使用本应用。使用本应用即表示您同意遵守本协议。</p>";
                break;
            case "privacy.html":
                title = "隐私政策";
                body = "<p>我们仅收集提供服务所必需的信息，并妥善保管。</p>";
                break;
            case "copyright.html":
                title = "版权声明";
                body = "<p>本应用内容版权归原作者所有。</p>";
                break;
            case "help.html":
                title = "帮助";
                body = "<p>在书城选择喜欢的书，点击播放即可收听。</p>";
                break;
            case "welfare.html":
                title = "福利中心";
                body = "<p id='login'></p>"
                        + "<button onclick='iqiyTest.jumpTo(7)'>签到</button>"
                        + "<button onclick='iqiyTest.jumpTo(8)'>积分商城</button>"
                        + "<button onclick='iqiyTest.showAdVideo()'>看视频领时长</button>"
                        + "<button onclick='iqiyTest.openPush()'>开启推送</button>"
                        + "<button onclick='iqiyTest.shareApp()'>分享</button>"
                        + "<script>document.getElementById('login').innerText = iqiyTest.isUserLogin() ? '已登录' : '未登录';"
                        + "function videoSuccess(){} function openPushSuccess(){} function openMenuSuccess(){}</script>";
                break;
            default:
                title = name.replace(".html", "");
                body = "<p>" + title + "</p>";
        }
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
    }
}
