/*
 * Reads a version record once from a Firebase Realtime Database and delivers it as an RxJava
 * Single. One lazily created, kept-synced reference is shared by every call. Each subscription
 * attaches a one-shot listener to the database root and maps its "hidden_camera_version" child to
 * VersionInfo.
 */
package com.cy.hiddencameradetector.data.source.remote.appinfo

import com.cy.hiddencameradetector.data.model.VersionInfo
import com.cy.hiddencameradetector.data.source.AppInfoSource
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import io.reactivex.Single

object AppInfoRemoteSource: AppInfoSource {


    /**
     * Built on first access, so keepSynced is applied once and the same reference serves all later
     * subscriptions.
     */
    private val db by lazy {
        val db= FirebaseDatabase.getInstance().getReferenceFromUrl("https://YOUR_PROJECT_ID.firebaseio.com/")
        db.keepSynced(true)
        db
    }

    override fun getVersionInfo(): Single<VersionInfo> {
        return Single.create<VersionInfo> {
            subscriber->
            if (!subscriber.isDisposed) {
                db.root.addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onCancelled(databaseError: DatabaseError) {
                        if (!subscriber.isDisposed) {
                            // If toException returns null, a generic Throwable is emitted instead.
                            subscriber.onError(databaseError.toException()?.fillInStackTrace() ?: Throwable("error"))
                        }
                    }

                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        try {
                            // A missing child or a failed mapping makes this throw, and the catch
                            // below turns it into an error.
                            subscriber.onSuccess(dataSnapshot.child("hidden_camera_version")
                                    .getValue(VersionInfo::class.java)!!)
                        }
                        catch (e: Exception){
                            // tryOnError does nothing if the subscriber is already disposed.
                            subscriber.tryOnError(e)
                        }
                    }
                })
            }
        }
    }


}
