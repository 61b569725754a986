<tileset name="tiles" tilewidth="70" tileheight="70" tilecount="176" columns="16">
<image source="tiles.png" width="1120" height="770"/>
<tile id="1"><properties><property name="blocked" value="1"/></properties></tile>
<tile id="2"><properties><property name="blocked" value="1"/></properties></tile>
<tile id="18"><properties><property name="blocked" value="1"/><property name="destructible" value="1"/></properties></tile>
<tile id="21"><properties><property name="blocked" value="1"/><property name="weak" value="1"/></properties></tile>
<tile id="30"><properties><property name="key" value="0"/></properties></tile>
<tile id="31"><properties><property name="key" value="1"/></properties></tile>
<tile id="32"><properties><property name="key" value="2"/></properties></tile>
<tile id="33"><properties><property name="key" value="3"/></properties></tile>
<tile id="34"><properties><property name="chest" value="0"/></properties></tile>
<tile id="35"><properties><property name="chest" value="1"/></properties></tile>
<tile id="36"><properties><property name="chest" value="2"/></properties></tile>
<tile id="37"><properties><property name="chest" value="3"/></properties></tile>
<tile id="39"><properties><property name="star" value="1"/></properties></tile>
<tile id="40"><properties><property name="ladder" value="1"/></properties></tile>
<tile id="41"><properties><property name="ladder" value="1"/><property name="ladder_end" value="1"/></properties></tile>
<tile id="42"><properties><property name="leftDoor" value="1"/></properties></tile>
<tile id="43"><properties><property name="rightDoor" value="1"/></properties></tile>
<tile id="60"><properties><property name="water" value="1"/></properties></tile>
<tile id="61"><properties><property name="water" value="1"/><property name="lethal" value="1"/></properties></tile>
</tileset>
