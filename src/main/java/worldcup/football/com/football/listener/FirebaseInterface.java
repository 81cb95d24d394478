/*
 * Callback that receives the home page mode and web URL values.
 */
package worldcup.football.com.football.listener;

public interface FirebaseInterface {

    public void updateFirebase(String homePage, String webUrl);
}
