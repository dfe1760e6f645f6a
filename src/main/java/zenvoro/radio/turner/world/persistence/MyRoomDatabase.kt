/*
 * Builds one shared Room database that holds the favorites table and hands out its DAO.
 * getInstance creates the database lazily under a lock, using the application context. It
 * registers the 2-to-3 migration so that a version 2 file can open at version 3.
 */
package zenvoro.radio.turner.world.persistence

import android.content.Context
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

private const val TAG = "MyRoomDb"

@Database(entities = [Favorite::class], version = MyRoomDatabase.DATABASE_VERSION, exportSchema = false)
abstract class MyRoomDatabase : RoomDatabase() {

    companion object {
        const val DATABASE_VERSION = 3
        const val DATABASE_NAME = "example.db"
        const val TABLE_NAME_FAVORITE = "tblYeuThich"
        @Volatile
        private var instance: MyRoomDatabase? = null

        // Migrates schema version 2 to 3; only logs, no schema change
        var MIGRATION_2_3: Migration = object : Migration(2, DATABASE_VERSION) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.d("TAG:$TAG", "migrate(database: SupportSQLiteDatabase ${database.version}")
            }
        }

        /**
         * The whole null check runs inside the lock, so concurrent first calls build only one
         * instance. The inner synchronized re-enters the same monitor.
         */
        fun getInstance(ctx: Context): MyRoomDatabase {
            synchronized(this) {
                if (instance == null) {
                    synchronized(this) {
                        instance = Room
                            .databaseBuilder(ctx.getApplicationContext(), MyRoomDatabase::class.java, DATABASE_NAME)
                            .addMigrations(MIGRATION_2_3)
                            .build()
                    }
                }
                return instance!!
            }
        }
    }

    /**
     * Room generates the implementation of this DAO.
     */
    abstract fun favoriteDao(): FavoriteDAO


}
