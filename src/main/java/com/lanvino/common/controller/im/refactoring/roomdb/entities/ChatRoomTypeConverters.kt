/*
 * Converts chat-room column types to and from strings for Room. Passwords go through
 * SettingsStringEncoder_v1 encryption, participant sets through their serialized key string, and
 * enums through their constant names. Each read converter must accept what its paired write
 * converter stored.
 */
package com.lanvino.common.controller.im.refactoring.roomdb.entities

import android.arch.persistence.room.TypeConverter

import com.lanvino.common.controller.settings.core.upgrade.v1.types.SettingsStringEncoder_v1
import com.lanvino.common.util.im.ParticipantsSet

class ChatRoomTypeConverters {
    @TypeConverter
    fun toEncryptedPassword(plain: ChatRoomPassword): String {
        // An empty password is stored as an empty string without encrypting, and a null encryption
        // result is stored as an empty string too.
        return if (plain.plainPassword.isEmpty()) "" else SettingsStringEncoder_v1.encrypt(plain.plainPassword) ?: ""
    }

    @TypeConverter
    fun toPlainPassword(encrypted: String): ChatRoomPassword {
        // Mirrors the writer: an empty column or a null decryption result both give an empty
        // password.
        return if (encrypted.isEmpty()) ChatRoomPassword("") else ChatRoomPassword(SettingsStringEncoder_v1.decrypt(encrypted)
                ?: "")
    }

    @TypeConverter
    fun toParticipantsSet(participants: String): ParticipantsSet {
        return ParticipantsSet(participants)
    }

    @TypeConverter
    fun toParticipantsString(participantsSet: ParticipantsSet): String {
        return participantsSet.serializedParticipantKeys
    }

    @TypeConverter
    fun toChatRoomState(string: String): ChatRoomState {
        // valueOf throws IllegalArgumentException unless the string matches a constant name
        // exactly, so renaming a constant breaks rows already stored.
        return ChatRoomState.valueOf(string)
    }

    @TypeConverter
    fun toStateString(state: ChatRoomState): String {
        return state.name
    }

    @TypeConverter
    fun toChatRoomNotificationsLevel(string: String): ChatRoomNotificationLevel {
        return ChatRoomNotificationLevel.valueOf(string)
    }

    @TypeConverter
    fun toChatRoomNotificationLevelString(level: ChatRoomNotificationLevel): String {
        return level.name
    }

    @TypeConverter
    fun toChatRoomAnonymousMode(string: String): ChatRoomAnonymousMode {
        return ChatRoomAnonymousMode.valueOf(string)
    }

    @TypeConverter
    fun toChatRoomAnonymousModeString(mode: ChatRoomAnonymousMode): String {
        // Stores the name, e.g. SEMI_ANONYMOUS, not value or intValue.
        return mode.name
    }
}
