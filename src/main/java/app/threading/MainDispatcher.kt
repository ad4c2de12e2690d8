/*
 * The concrete subclass, HandlerMainDispatcher, only stores the Handler it is built with.
 */
package app.threading

import android.os.Handler

/** The main-thread dispatcher that MainHandler creates: it posts to the handler it is given. */
abstract class MainDispatcher

class HandlerMainDispatcher(val handler: Handler) : MainDispatcher()
