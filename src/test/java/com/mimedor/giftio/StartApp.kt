package com.mimedor.giftio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * The app's start under Robolectric (README "Start"), not a test: surefire's default includes leave
 * it out. It starts the activity Android would start for the launcher, or for the Intent in
 * `-Dgiftio.intent` (am-style: `-a ACTION -d URI -t TYPE -n .Activity --es KEY VALUE`; a lone
 * `giftio://…` link is a VIEW), lets it settle, prints the text on the screen and writes a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        createProviders(context)
        val intent = intentFrom(System.getProperty("giftio.intent").orEmpty(), context)
        if (intent.component == null) {
            val info = context.packageManager.resolveActivity(intent, 0)?.activityInfo
                ?: error("No activity of the manifest takes $intent")
            intent.setClassName(info.packageName, info.name)
        }
        println("Starting ${intent.component?.className} with $intent ${intent.extras ?: ""}")
        ActivityScenario.launch<Activity>(intent).use { scenario ->
            // Room and DataStore answer on their own threads: let them, then let Compose settle.
            repeat(20) { compose.waitForIdle(); Thread.sleep(100) }
            compose.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { printNode(it, 0) }
            val png = File(System.getProperty("giftio.screenshot", "target/start.png"))
            scenario.onActivity { activity ->
                runCatching {
                    val view = activity.window.decorView
                    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    view.draw(Canvas(bitmap))
                    png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    println("Screenshot: $png")
                }.onFailure { println("No screenshot: $it") }
            }
        }
    }

    private fun printNode(node: SemanticsNode, depth: Int) {
        val c = node.config
        val words = listOfNotNull(
            c.getOrNull(SemanticsProperties.Role)?.let { "$it:" },
            c.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
            c.getOrNull(SemanticsProperties.EditableText)?.let { "[$it]" },
            c.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "($it)" },
            "*".takeIf { c.getOrNull(SemanticsProperties.Selected) == true },
        )
        if (words.isNotEmpty()) println("  ".repeat(depth) + words.joinToString(" "))
        node.children.forEach { printNode(it, depth + if (words.isEmpty()) 0 else 1) }
    }

    private fun intentFrom(line: String, context: Context): Intent {
        val args = Regex("\"([^\"]*)\"|'([^']*)'|(\\S+)").findAll(line)
            .map { m -> m.groupValues.drop(1).first { it.isNotEmpty() } }.toMutableList()
        if (args.isEmpty()) return context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val intent = Intent()
        while (args.isNotEmpty()) {
            when (val a = args.removeAt(0)) {
                "-a" -> intent.action = args.removeAt(0)
                "-d" -> intent.setDataAndType(Uri.parse(args.removeAt(0)), intent.type)
                "-t" -> intent.setDataAndType(intent.data, args.removeAt(0))
                "-c" -> intent.addCategory(args.removeAt(0))
                "-n" -> intent.setClassName(context, args.removeAt(0).let { if (it.startsWith(".")) context.packageName + it else it })
                "--es" -> intent.putExtra(args.removeAt(0), args.removeAt(0))
                else -> intent.setAction(Intent.ACTION_VIEW).data = Uri.parse(a)
            }
        }
        // Extras alone go to the launcher's activity, as a widget's or a notification's Intent does.
        if (intent.action == null && intent.component == null) {
            intent.component = context.packageManager.getLaunchIntentForPackage(context.packageName)!!.component
        }
        return intent
    }
}

/** Android creates the manifest's content providers (WorkManager's initializer too) before any activity. */
fun createProviders(context: Context) {
    context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
        context.contentResolver.acquireContentProviderClient(it.authority)?.close()
    }
}

/** `mvn -B -q test-compile exec:exec@start` runs this. */
fun main() {
    val result = JUnitCore().run(StartApp::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
