package com.cytania.oasystem.entity;

/** Element of "comments"; the app reads nothing from it. */
public class CommentVO {
}
