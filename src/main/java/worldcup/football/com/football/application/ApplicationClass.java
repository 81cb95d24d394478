/*
 * Keeps the latest "home_page" and "web_url" values from the "FootballApp" database node in public
 * fields and can pass them on to a FirebaseInterface. onCreate registers a listener that
 * overwrites both fields on each snapshot. updateFirebase forwards whatever values are held at
 * that moment, which stay empty strings until the first snapshot arrives.
 */
package worldcup.football.com.football.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import worldcup.football.com.football.listener.FirebaseInterface;

public class ApplicationClass extends Application {
    public String homePage = "",webUrl="";
    public Context mContext ;
    public FirebaseInterface firebaseInterface;
    @Override
     public void onCreate(){
        super.onCreate();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference("FootballApp");

        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                homePage = dataSnapshot.child("home_page").getValue(String.class);
                webUrl = dataSnapshot.child("web_url").getValue(String.class);

                Log.e("TAG", "Value is: " + homePage);

            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w("TAG", "Failed to read value.", error.toException());
            }
        });
    }

    public ApplicationClass(){

    }

    /**
     * Only this constructor sets firebaseInterface, and updateFirebase needs it to be non-null.
     */
    public ApplicationClass(Context ctx, FirebaseInterface firbaseInterface){
        mContext = ctx;
        firebaseInterface = firbaseInterface;
    }

    /**
     * Forwards the values already held; it does not trigger a new database read.
     */
    public void updateFirebase(){
        firebaseInterface.updateFirebase(homePage,webUrl);
    }
}
