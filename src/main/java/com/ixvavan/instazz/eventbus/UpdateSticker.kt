package com.ixvavan.instazz.eventbus

/** A sticker pack was downloaded: sticker lists reload. */
class UpdateSticker
