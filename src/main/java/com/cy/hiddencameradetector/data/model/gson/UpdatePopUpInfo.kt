package com.cy.hiddencameradetector.data.model.gson

/**
 * 업데이트 정보를 팝업할건지 아닌지 결정하는 모델
 */
data class UpdatePopUpInfo(
    var version: String = "",
    var showPopUp: Boolean = true
)
