/*
 * Stand-in for the native phone number library "cpcphonenumberv7" (loaded by Utils.loadCPLibraries),
 * which can't be had here. It exports the JNI functions PhoneNumberParser_swigJNI declares and hands
 * the parsing and formatting on to libphonenumber (Debian's libphonenumber-dev). A PhoneNumberData
 * handle is the address of a parsed number owned by the Java wrapper until delete_PhoneNumberData.
 */
#include <jni.h>

#include <string>

#include <phonenumbers/phonenumber.pb.h>
#include <phonenumbers/phonenumberutil.h>

using i18n::phonenumbers::PhoneNumber;
using i18n::phonenumbers::PhoneNumberUtil;

#define JNI_NAME(name) Java_com_lanvino_common_suainterface_jni_PhoneNumberParser_1swigJNI_##name

namespace {

PhoneNumberUtil *util() {
    return PhoneNumberUtil::GetInstance();
}

std::string toStd(JNIEnv *env, jstring s) {
    if (s == NULL) {
        return std::string();
    }
    const char *chars = env->GetStringUTFChars(s, NULL);
    std::string result(chars);
    env->ReleaseStringUTFChars(s, chars);
    return result;
}

jstring toJava(JNIEnv *env, const std::string &s) {
    return env->NewStringUTF(s.c_str());
}

const PhoneNumber &number(jlong handle) {
    return *reinterpret_cast<PhoneNumber *>(handle);
}

jstring format(JNIEnv *env, jlong handle, PhoneNumberUtil::PhoneNumberFormat style) {
    std::string out;
    util()->Format(number(handle), style, &out);
    return toJava(env, out);
}

/* Parses the text for the region; returns NULL when libphonenumber finds no number in it. */
PhoneNumber *parse(JNIEnv *env, jstring text, jstring region) {
    if (text == NULL) {
        return NULL;
    }
    PhoneNumber *parsed = new PhoneNumber();
    if (util()->ParseAndKeepRawInput(toStd(env, text), toStd(env, region), parsed)
            != PhoneNumberUtil::NO_PARSING_ERROR) {
        delete parsed;
        return NULL;
    }
    return parsed;
}

}  // namespace

extern "C" {

JNIEXPORT jint JNICALL JNI_NAME(PhoneNumberData_1getCountryCode)(JNIEnv *, jclass, jlong h, jobject) {
    return number(h).country_code();
}

/* The Java side declares an int: a national number above 2^31 comes back cut to its low 32 bits. */
JNIEXPORT jint JNICALL JNI_NAME(PhoneNumberData_1getNationalNumber)(JNIEnv *, jclass, jlong h, jobject) {
    return static_cast<jint>(number(h).national_number());
}

JNIEXPORT jstring JNICALL JNI_NAME(PhoneNumberData_1getNationalSignificantNumber)(JNIEnv *env, jclass, jlong h, jobject) {
    std::string nsn;
    util()->GetNationalSignificantNumber(number(h), &nsn);
    return toJava(env, nsn);
}

JNIEXPORT jstring JNICALL JNI_NAME(PhoneNumberData_1getGeographicalAreaCode)(JNIEnv *env, jclass, jlong h, jobject) {
    std::string nsn;
    util()->GetNationalSignificantNumber(number(h), &nsn);
    return toJava(env, nsn.substr(0, util()->GetLengthOfGeographicalAreaCode(number(h))));
}

/* The national significant number after the geographical area code. */
JNIEXPORT jstring JNICALL JNI_NAME(PhoneNumberData_1getSubscriberNumber)(JNIEnv *env, jclass, jlong h, jobject) {
    std::string nsn;
    util()->GetNationalSignificantNumber(number(h), &nsn);
    return toJava(env, nsn.substr(util()->GetLengthOfGeographicalAreaCode(number(h))));
}

/* null when the number has no extension */
JNIEXPORT jstring JNICALL JNI_NAME(PhoneNumberData_1getExtension)(JNIEnv *env, jclass, jlong h, jobject) {
    return number(h).has_extension() ? toJava(env, number(h).extension()) : NULL;
}

/* null when the number carries no carrier code */
JNIEXPORT jstring JNICALL JNI_NAME(PhoneNumberData_1getPreferredDomesticCarrierCode)(JNIEnv *env, jclass, jlong h, jobject) {
    return number(h).has_preferred_domestic_carrier_code()
            ? toJava(env, number(h).preferred_domestic_carrier_code()) : NULL;
}

JNIEXPORT jboolean JNICALL JNI_NAME(PhoneNumberData_1getItalianLeadingZero)(JNIEnv *, jclass, jlong h, jobject) {
    return number(h).italian_leading_zero() ? JNI_TRUE : JNI_FALSE;
}

/* libphonenumber's CountryCodeSource value: where the country code came from when parsing */
JNIEXPORT jint JNICALL JNI_NAME(PhoneNumberData_1getCountryCodeSource)(JNIEnv *, jclass, jlong h, jobject) {
    return number(h).country_code_source();
}

JNIEXPORT jstring JNICALL JNI_NAME(PhoneNumberData_1getNationalFormattedNumber)(JNIEnv *env, jclass, jlong h, jobject) {
    return format(env, h, PhoneNumberUtil::NATIONAL);
}

JNIEXPORT jstring JNICALL JNI_NAME(PhoneNumberData_1getInternationalFormattedNumber)(JNIEnv *env, jclass, jlong h, jobject) {
    return format(env, h, PhoneNumberUtil::INTERNATIONAL);
}

JNIEXPORT jstring JNICALL JNI_NAME(PhoneNumberData_1getE164FormattedNumber)(JNIEnv *env, jclass, jlong h, jobject) {
    return format(env, h, PhoneNumberUtil::E164);
}

JNIEXPORT jstring JNICALL JNI_NAME(PhoneNumberData_1getRFC3966FormattedNumber)(JNIEnv *env, jclass, jlong h, jobject) {
    return format(env, h, PhoneNumberUtil::RFC3966);
}

/* The key a number is looked up under: its E.164 form, the same for every way it was written. */
JNIEXPORT jstring JNICALL JNI_NAME(PhoneNumberData_1getLookupNumber)(JNIEnv *env, jclass, jlong h, jobject) {
    return format(env, h, PhoneNumberUtil::E164);
}

/* Text that holds no number gives an empty number (country code 0) rather than no object. */
JNIEXPORT jlong JNICALL JNI_NAME(new_1PhoneNumberData)(JNIEnv *env, jclass, jstring text, jstring region) {
    PhoneNumber *parsed = parse(env, text, region);
    return reinterpret_cast<jlong>(parsed != NULL ? parsed : new PhoneNumber());
}

JNIEXPORT void JNICALL JNI_NAME(delete_1PhoneNumberData)(JNIEnv *, jclass, jlong h) {
    delete reinterpret_cast<PhoneNumber *>(h);
}

/* 0 when the text holds no number */
JNIEXPORT jlong JNICALL JNI_NAME(parsePhoneNumber)(JNIEnv *env, jclass, jstring text, jstring region) {
    return reinterpret_cast<jlong>(parse(env, text, region));
}

/* 0 for an unknown region */
JNIEXPORT jint JNICALL JNI_NAME(getCountryCodeForRegion)(JNIEnv *env, jclass, jstring region) {
    return util()->GetCountryCodeForRegion(toStd(env, region));
}

}  // extern "C"
