// Stand-in for kotlinx.coroutines.experimental.launch: the served 0.x library crashes with this compiler
// (StandaloneCoroutine cannot be cast to Continuation), so this hands on to kotlinx-coroutines-core 1.6.
package kotlinx.coroutines.experimental

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch as launchIn

@OptIn(DelicateCoroutinesApi::class)
fun launch(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.launchIn(block = block)
