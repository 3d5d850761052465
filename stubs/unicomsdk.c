/*
 * Stand-in for the China Unicom billing SDK's native library, which can't be had here. The build
 * compiles it into the app's assets as <abi>/libunicomsdk.jar, where Utils.initDotSO looks for the
 * SDK. It serves the SubUtils natives that the app calls: a() reports the SDK loaded, i() sends
 * nothing, and the rest hand on to the Java half of the stand-in (com.teltavik.unipay_sdk.UniPay,
 * com.teltavik.tools.PhoneInfoTools, com.wostore.paysecurity.LocalSecurityService), which answers
 * every payment unpaid.
 */
#include <jni.h>

#define UNIPAY "com/teltavik/unipay_sdk/UniPay"
#define CTX "Landroid/content/Context;"
#define STR "Ljava/lang/String;"
#define HDL "Landroid/os/Handler;"

/* Calls the UniPay instance's method `name` of signature `sig` with the arguments that follow. */
static void unipay(JNIEnv *env, const char *name, const char *sig, ...)
{
	jclass cls = (*env)->FindClass(env, UNIPAY);
	if (cls == NULL) return;
	jmethodID get = (*env)->GetStaticMethodID(env, cls, "getInstance", "()L" UNIPAY ";");
	jmethodID method = (*env)->GetMethodID(env, cls, name, sig);
	if (get == NULL || method == NULL) return;
	jobject instance = (*env)->CallStaticObjectMethod(env, cls, get);
	va_list args;
	va_start(args, sig);
	(*env)->CallVoidMethodV(env, instance, method, args);
	va_end(args);
}

JNIEXPORT jint JNICALL Java_com_unicom_dcLoader_SubUtils_a(JNIEnv *env, jobject self, jobject context)
{
	return 1;
}

JNIEXPORT jint JNICALL Java_com_unicom_dcLoader_SubUtils_i(JNIEnv *env, jobject self, jobject context,
		jint is_portrait, jobject callback)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_unicom_dcLoader_SubUtils_p(JNIEnv *env, jobject self, jobject context,
		jstring orderId, jstring totalFee, jobject hdl)
{
	unipay(env, "pay", "(" CTX STR STR HDL ")V", context, orderId, totalFee, hdl);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_unicom_dcLoader_SubUtils_payOnline(JNIEnv *env, jobject self,
		jobject context, jstring no, jstring paycode, jstring cpparam, jobject hdl)
{
	unipay(env, "payOnline", "(" CTX STR STR STR HDL ")V", context, no, paycode, cpparam, hdl);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_unicom_dcLoader_SubUtils_payOnlineWithWostre(JNIEnv *env, jobject self,
		jobject context, jstring no, jstring paycode, jstring cpparam, jobject hdl)
{
	unipay(env, "payOnlineWithWostre", "(" CTX STR STR STR HDL ")V", context, no, paycode, cpparam, hdl);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_unicom_dcLoader_SubUtils_onPause(JNIEnv *env, jobject self, jobject context)
{
	unipay(env, "onPause", "(" CTX ")V", context);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_unicom_dcLoader_SubUtils_onResume(JNIEnv *env, jobject self, jobject context)
{
	unipay(env, "onResume", "(" CTX ")V", context);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_unicom_dcLoader_SubUtils_m(JNIEnv *env, jobject self, jobject context)
{
	unipay(env, "moreGame", "(" CTX ")V", context);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_unicom_dcLoader_SubUtils_simtype(JNIEnv *env, jobject self, jobject context)
{
	jclass cls = (*env)->FindClass(env, "com/teltavik/tools/PhoneInfoTools");
	if (cls == NULL) return -2;
	jmethodID checkCard = (*env)->GetStaticMethodID(env, cls, "checkCard", "(" CTX ")I");
	if (checkCard == NULL) return -2;
	return (*env)->CallStaticIntMethod(env, cls, checkCard, context);
}

JNIEXPORT jobject JNICALL Java_com_unicom_dcLoader_SubUtils_getLocalService(JNIEnv *env, jobject self,
		jobject context)
{
	jclass cls = (*env)->FindClass(env, "com/wostore/paysecurity/LocalSecurityService");
	if (cls == NULL) return NULL;
	jmethodID get = (*env)->GetStaticMethodID(env, cls, "getInstance",
			"(" CTX ")Lcom/wostore/paysecurity/LocalSecurityService;");
	if (get == NULL) return NULL;
	return (*env)->CallStaticObjectMethod(env, cls, get, context);
}
