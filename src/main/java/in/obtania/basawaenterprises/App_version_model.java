/*
 * Plain holder for one app version string, set through either constructor or the setter and read
 * back with getVersion.
 */
package in.obtania.basawaenterprises;

public class App_version_model {
    String version;

    public App_version_model(String version) {
        this.version = version;

    }

    public App_version_model() {

    }


    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
}
