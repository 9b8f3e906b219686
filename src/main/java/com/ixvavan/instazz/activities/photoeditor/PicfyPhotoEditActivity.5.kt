package com.ixvavan.instazz.activities.photoeditor

import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.utilities.Styles1
import com.ixvavan.instazz.utilities.Styles2

class PicfyPhotoEditActivity : BaseActivity(), BubbleInputDialog.CompleteCallBack {

    /**
     * Both style holders start null. s1 must be assigned before getStyleArray runs with ids 0..199
     * or an out-of-range id, and s2 before ids 200..244, or the !! throws a NullPointerException.
     */
    private var s1: Styles1? = null
    private var s2: Styles2? = null

    // Returns one of the integer arrays held by the two style objects, chosen by index.
    private fun getStyleArray(id: Int): IntArray = when (id) {
        // The index is zero-based while the field suffix is one-based: id n returns field v(n +
        // 1). Ids 0..199 read s1 and give v1..v200.
        0 -> s1!!.v1; 1 -> s1!!.v2; 2 -> s1!!.v3; 3 -> s1!!.v4; 4 -> s1!!.v5; 5 -> s1!!.v6; 6 -> s1!!.v7; 7 -> s1!!.v8; 8 -> s1!!.v9; 9 -> s1!!.v10; 10 -> s1!!.v11; 11 -> s1!!.v12; 12 -> s1!!.v13; 13 -> s1!!.v14; 14 -> s1!!.v15; 15 -> s1!!.v16; 16 -> s1!!.v17; 17 -> s1!!.v18; 18 -> s1!!.v19; 19 -> s1!!.v20; 20 -> s1!!.v21; 21 -> s1!!.v22; 22 -> s1!!.v23; 23 -> s1!!.v24; 24 -> s1!!.v25; 25 -> s1!!.v26; 26 -> s1!!.v27; 27 -> s1!!.v28; 28 -> s1!!.v29; 29 -> s1!!.v30; 30 -> s1!!.v31; 31 -> s1!!.v32; 32 -> s1!!.v33; 33 -> s1!!.v34; 34 -> s1!!.v35; 35 -> s1!!.v36; 36 -> s1!!.v37; 37 -> s1!!.v38; 38 -> s1!!.v39; 39 -> s1!!.v40;
        40 -> s1!!.v41; 41 -> s1!!.v42; 42 -> s1!!.v43; 43 -> s1!!.v44; 44 -> s1!!.v45; 45 -> s1!!.v46; 46 -> s1!!.v47; 47 -> s1!!.v48; 48 -> s1!!.v49; 49 -> s1!!.v50; 50 -> s1!!.v51; 51 -> s1!!.v52; 52 -> s1!!.v53; 53 -> s1!!.v54; 54 -> s1!!.v55; 55 -> s1!!.v56; 56 -> s1!!.v57; 57 -> s1!!.v58; 58 -> s1!!.v59; 59 -> s1!!.v60;
        60 -> s1!!.v61; 61 -> s1!!.v62; 62 -> s1!!.v63; 63 -> s1!!.v64; 64 -> s1!!.v65; 65 -> s1!!.v66; 66 -> s1!!.v67; 67 -> s1!!.v68; 68 -> s1!!.v69; 69 -> s1!!.v70; 70 -> s1!!.v71; 71 -> s1!!.v72; 72 -> s1!!.v73; 73 -> s1!!.v74; 74 -> s1!!.v75; 75 -> s1!!.v76; 76 -> s1!!.v77; 77 -> s1!!.v78; 78 -> s1!!.v79; 79 -> s1!!.v80;
        80 -> s1!!.v81; 81 -> s1!!.v82; 82 -> s1!!.v83; 83 -> s1!!.v84; 84 -> s1!!.v85; 85 -> s1!!.v86; 86 -> s1!!.v87; 87 -> s1!!.v88; 88 -> s1!!.v89; 89 -> s1!!.v90; 90 -> s1!!.v91; 91 -> s1!!.v92; 92 -> s1!!.v93; 93 -> s1!!.v94; 94 -> s1!!.v95; 95 -> s1!!.v96; 96 -> s1!!.v97; 97 -> s1!!.v98; 98 -> s1!!.v99; 99 -> s1!!.v100;
        100 -> s1!!.v101; 101 -> s1!!.v102; 102 -> s1!!.v103; 103 -> s1!!.v104; 104 -> s1!!.v105; 105 -> s1!!.v106; 106 -> s1!!.v107; 107 -> s1!!.v108; 108 -> s1!!.v109; 109 -> s1!!.v110; 110 -> s1!!.v111; 111 -> s1!!.v112; 112 -> s1!!.v113; 113 -> s1!!.v114; 114 -> s1!!.v115; 115 -> s1!!.v116; 116 -> s1!!.v117; 117 -> s1!!.v118; 118 -> s1!!.v119; 119 -> s1!!.v120;
        120 -> s1!!.v121; 121 -> s1!!.v122; 122 -> s1!!.v123; 123 -> s1!!.v124; 124 -> s1!!.v125; 125 -> s1!!.v126; 126 -> s1!!.v127; 127 -> s1!!.v128; 128 -> s1!!.v129; 129 -> s1!!.v130; 130 -> s1!!.v131; 131 -> s1!!.v132; 132 -> s1!!.v133; 133 -> s1!!.v134; 134 -> s1!!.v135; 135 -> s1!!.v136; 136 -> s1!!.v137; 137 -> s1!!.v138; 138 -> s1!!.v139; 139 -> s1!!.v140;
        140 -> s1!!.v141; 141 -> s1!!.v142; 142 -> s1!!.v143; 143 -> s1!!.v144; 144 -> s1!!.v145; 145 -> s1!!.v146; 146 -> s1!!.v147; 147 -> s1!!.v148; 148 -> s1!!.v149; 149 -> s1!!.v150; 150 -> s1!!.v151; 151 -> s1!!.v152; 152 -> s1!!.v153; 153 -> s1!!.v154; 154 -> s1!!.v155; 155 -> s1!!.v156; 156 -> s1!!.v157; 157 -> s1!!.v158; 158 -> s1!!.v159; 159 -> s1!!.v160;
        160 -> s1!!.v161; 161 -> s1!!.v162; 162 -> s1!!.v163; 163 -> s1!!.v164; 164 -> s1!!.v165; 165 -> s1!!.v166; 166 -> s1!!.v167; 167 -> s1!!.v168; 168 -> s1!!.v169; 169 -> s1!!.v170; 170 -> s1!!.v171; 171 -> s1!!.v172; 172 -> s1!!.v173; 173 -> s1!!.v174; 174 -> s1!!.v175; 175 -> s1!!.v176; 176 -> s1!!.v177; 177 -> s1!!.v178; 178 -> s1!!.v179; 179 -> s1!!.v180;
        180 -> s1!!.v181; 181 -> s1!!.v182; 182 -> s1!!.v183; 183 -> s1!!.v184; 184 -> s1!!.v185; 185 -> s1!!.v186; 186 -> s1!!.v187; 187 -> s1!!.v188; 188 -> s1!!.v189; 189 -> s1!!.v190; 190 -> s1!!.v191; 191 -> s1!!.v192; 192 -> s1!!.v193; 193 -> s1!!.v194; 194 -> s1!!.v195; 195 -> s1!!.v196; 196 -> s1!!.v197; 197 -> s1!!.v198; 198 -> s1!!.v199; 199 -> s1!!.v200;
        // From id 200 on, arrays come from s2, not s1, so these ids need only s2 to be set. For
        // example, id 203 returns s2.v204.
        200 -> s2!!.v201; 201 -> s2!!.v202; 202 -> s2!!.v203; 203 -> s2!!.v204; 204 -> s2!!.v205; 205 -> s2!!.v206; 206 -> s2!!.v207; 207 -> s2!!.v208; 208 -> s2!!.v209; 209 -> s2!!.v210; 210 -> s2!!.v211; 211 -> s2!!.v212; 212 -> s2!!.v213; 213 -> s2!!.v214; 214 -> s2!!.v215; 215 -> s2!!.v216; 216 -> s2!!.v217; 217 -> s2!!.v218; 218 -> s2!!.v219; 219 -> s2!!.v220;
        220 -> s2!!.v221; 221 -> s2!!.v222; 222 -> s2!!.v223; 223 -> s2!!.v224; 224 -> s2!!.v225; 225 -> s2!!.v226; 226 -> s2!!.v227; 227 -> s2!!.v228; 228 -> s2!!.v229; 229 -> s2!!.v230; 230 -> s2!!.v231; 231 -> s2!!.v232; 232 -> s2!!.v233; 233 -> s2!!.v234; 234 -> s2!!.v235; 235 -> s2!!.v236; 236 -> s2!!.v237; 237 -> s2!!.v238; 238 -> s2!!.v239; 239 -> s2!!.v240;
        // Any id outside 0..244, including negatives, falls through to s1.v1 instead of throwing,
        // so a bad index silently yields the same array as id 0. Widening the range means adding
        // branches here before the else.
        240 -> s2!!.v241; 241 -> s2!!.v242; 242 -> s2!!.v243; 243 -> s2!!.v244; 244 -> s2!!.v245; else -> s1!!.v1
    }

}
