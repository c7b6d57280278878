/*
 * Keeps one process-wide ContextWrapper built from a package context, set by init and read through
 * getInstance. Calling getInstance before init throws, because the lateinit field is still unset.
 */
package com.cy.hiddencameradetector

import android.content.Context
import android.content.ContextWrapper

/**
 * 当3方库需要application的context时
 * 可以用ContextWrapper去包装app的context
 * 然后给3方库要的时候就可以拿到context
 * !!!注意: 只有HiddenCameraApp#attachBaseContext可以初始化，程序其他地方千万不能写
 */
class AppContext private constructor(context: Context) : ContextWrapper(context) {

    companion object {

        private lateinit var instance: AppContext

        fun init(context: Context) {
            // CONTEXT_INCLUDE_CODE loads the package's code into the new context.
            val packageContext = context.createPackageContext(context.packageName, Context.CONTEXT_INCLUDE_CODE)
            instance = AppContext(packageContext)
        }

        fun getInstance() = instance
    }

}
