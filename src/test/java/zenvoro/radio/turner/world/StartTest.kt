/*
 * Checks a first start with no region saved: the app stays on the splash screen with the drawer
 * locked closed, and the region list, once loaded, has no groups, since the shipped lists parse as
 * empty.
 */
package zenvoro.radio.turner.world

import android.widget.ExpandableListView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun firstStartShowsTheSplashWithTheDrawerLocked() {
        val activity = startApp().get()
        assertEquals(R.id.nav_splash, activity.destination())
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START))
        val list = activity.findViewById<ExpandableListView>(R.id.expandableListView)
        // The adapter is attached only after background work, so this polls the main looper
        // instead of reading it at once.
        waitUntil("region list") { list.expandableListAdapter != null }
        assertEquals(0, list.expandableListAdapter.groupCount)
    }
}
