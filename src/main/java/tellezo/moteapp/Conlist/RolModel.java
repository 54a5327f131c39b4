/*
 * Plain mutable data holder whose fields stay null until their setters run; TeamAdapter reads the
 * member pair and AppGridAdapter reads only the app name.
 */
package tellezo.moteapp.Conlist;

/**
 * One row of a server list: a team member, or an app on the more-apps screen.
 */
public class RolModel {
    private String memberName, memberContact;
    /**
     * Fields for an app row; of these, only appName and appLink have getters.
     */
    private String appName, appLink, appPackage, appLogo;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberContact() {
        return memberContact;
    }

    public void setMemberContact(String memberContact) {
        this.memberContact = memberContact;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }
}
